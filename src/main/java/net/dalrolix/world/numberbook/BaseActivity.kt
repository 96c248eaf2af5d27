package net.dalrolix.world.numberbook

import androidx.appcompat.app.AppCompatActivity

/**
 * Common parent for screens that extend it instead of AppCompatActivity directly.
 */
open class BaseActivity : AppCompatActivity()
