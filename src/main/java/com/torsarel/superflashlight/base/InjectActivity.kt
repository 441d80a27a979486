/*
 * Gives BaseActivity a lazily created view model whose class is read from the subclass's generic
 * type argument.
 */
package com.torsarel.superflashlight.base

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.lifecycle.ViewModelProvider
import java.lang.reflect.ParameterizedType

/**
 * A screen with a view model of type VM, which viewModelFactory creates when the screen does.
 */
abstract class InjectActivity<VM : BaseViewModel>(@LayoutRes layoutId: Int) : BaseActivity(layoutId) {

    @Suppress("UNCHECKED_CAST")
    protected val viewModel: VM by lazy {
        // Works only when the runtime class directly extends InjectActivity with a concrete type,
        // as in class X : InjectActivity<FooViewModel>(...); a further subclass of X fails these
        // casts.
        val modelClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VM>
        ViewModelProvider(this, viewModelFactory).get(modelClass)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading the property forces its creation right after the layout is set.
        viewModel
    }
}
