package ixvelio.app.remove.data

/** The app-wide repository that the passport screens hold. */
class AppRepository
