package ixvelio.app.remove.network.model

/** The outcome of a backend call: its [Success.data], or an [Error.errorCode] (1600: no connection). */
sealed class CustomResult<out T> {
    data class Success<out T>(val data: T) : CustomResult<T>()
    data class Error(val errorCode: Int) : CustomResult<Nothing>()
}
