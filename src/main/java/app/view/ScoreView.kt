package app.view

import android.content.Context
import android.widget.LinearLayout

/** The row of score buttons of a score question. */
class ScoreView(context: Context) : LinearLayout(context)
