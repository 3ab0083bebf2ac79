package analytics

/** The app's analytics, which MediaSaver holds. */
class AnalyticsManager
