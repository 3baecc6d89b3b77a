package com.ixdalix.android.base

/**
 * Base presenter, all presenter should extend this presenter
 */
abstract class BasePresenter<BaseViewT : IBaseView, BaseInteractorT : IBaseInteractor>
/**
 * constructor for basepresenter.
 * @param view : The View that implement IBaseView
 * @param interactor : The interactor this presenter use
 */
(
    view: BaseViewT,
    interactor: BaseInteractorT
) {
    /**
     * Both are fixed at construction and cannot be reassigned.
     */
    @get:JvmName("view") val view: BaseViewT
    @get:JvmName("interactor") val interactor: BaseInteractorT

    // Callers use both the property and the getter forms.
    fun getView() = view
    fun getInteractor() = interactor

    init {
        this.view = view
        this.interactor = interactor
    }

    abstract fun onCreate()
}
