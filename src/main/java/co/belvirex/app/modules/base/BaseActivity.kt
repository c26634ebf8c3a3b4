package co.belvirex.app.modules.base

import androidx.appcompat.app.AppCompatActivity

/** The common base of the app's screens. */
abstract class BaseActivity : AppCompatActivity()
