package tracking

/** The app's analytics logger, held by the screens; they log their events through Firebase Analytics. */
object AnalyticsLogger
