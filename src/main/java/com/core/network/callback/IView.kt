/*
 * Marker for the screens that a presenter reports its results to.
 */
package com.core.network.callback

interface IView
