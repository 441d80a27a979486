/*
 * Empty ViewModel base; InjectActivity's type parameter must extend it.
 */
package com.torsarel.superflashlight.base

import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel()
