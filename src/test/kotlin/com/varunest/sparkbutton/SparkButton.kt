// Throwaway: lets the layout test inflate item_products_grid before the SparkButton stand-in lands.
package com.varunest.sparkbutton

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

class SparkButton(context: Context, attrs: AttributeSet?) : ImageView(context, attrs)
