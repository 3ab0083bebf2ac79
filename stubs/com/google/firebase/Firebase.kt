// Stand-in for Firebase's entry point object (firebase-common).
package com.google.firebase

object Firebase
