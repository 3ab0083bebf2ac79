// Stand-in for Lottie's LottieAnimationView: an image view showing its src in place of the animation.
package com.airbnb.lottie

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

class LottieAnimationView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs)
