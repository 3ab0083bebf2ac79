package ixvelio.app.remove.data

/** Remote subscription config. */
class SubscriptionConfig
