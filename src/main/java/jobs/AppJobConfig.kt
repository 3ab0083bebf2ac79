package jobs

/** The backend's API, a Retrofit service created by the app's Koin module. */
interface AppJobConfig
