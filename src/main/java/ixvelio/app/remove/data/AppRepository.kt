package ixvelio.app.remove.data

/** The app-wide repository the passport screens hold; none of its members is called yet. */
class AppRepository
