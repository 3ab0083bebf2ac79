package errors

/** What went wrong in a screen's work, as its view model reports it on `errorState`. */
sealed class ErrorState

/** The backend could not be reached. */
object ConnectionError : ErrorState()

/** The backend answered with an HTTP error. */
object ServerError : ErrorState()

/** Any other failure: no image, an image or an answer that can't be read. */
object UnknownError : ErrorState()
