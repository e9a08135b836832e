// Stand-in for Firebase's app set-up, whose services can't be had here: only the members that the app calls.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor(val context: Context) {
    companion object {
        fun initializeApp(context: Context) = FirebaseApp(context)
    }
}
