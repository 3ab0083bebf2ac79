package analytics

/** The app's analytics, held by MediaSaver; none of its members is called yet. */
class AnalyticsManager
