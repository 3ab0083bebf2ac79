// Stand-in for Firebase Analytics' older KTX accessor.
package com.google.firebase.analytics.ktx

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import com.google.firebase.ktx.Firebase

val Firebase.analytics: FirebaseAnalytics get() = com.google.firebase.Firebase.analytics
