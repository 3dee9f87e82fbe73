/*
 * Optional callbacks that BaseAsyncTask relays to; every hook defaults to a no-op.
 */
package com.evvivo.ds.task

abstract class AsyncPostExecute<T> {
    open fun onPreExecute() {}
    open fun onPostExecute(isOk: Boolean, result: T?) {}
    open fun onCancelled() {}
    open fun onProgressUpdate(obj: Any?) {}
}
