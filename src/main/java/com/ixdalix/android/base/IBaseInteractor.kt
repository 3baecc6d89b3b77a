package com.ixdalix.android.base

/**
 * interface baseInteractor
 * for now we don't need to declare any function
 * this is just general interface to declare that this interactor can be used in basePresenter
 */
interface IBaseInteractor
