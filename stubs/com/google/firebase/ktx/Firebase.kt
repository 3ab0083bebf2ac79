// Stand-in for Firebase's older KTX entry point object (firebase-common-ktx).
package com.google.firebase.ktx

object Firebase
