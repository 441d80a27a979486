/*
 * View model for the main screen, adding nothing to BaseViewModel.
 */
package com.torsarel.superflashlight.module

import com.torsarel.superflashlight.base.BaseViewModel
import javax.inject.Inject

class MainViewModel @Inject constructor() : BaseViewModel()
