package app

/** The unlock job names the one application context so. */
typealias AppContext = util.AppContext
