/*
 * Wraps AsyncTask so that a subclass only implements getResult, which runs off the UI thread,
 * while lifecycle events are passed on to an optional AsyncPostExecute listener. doInBackground
 * catches any exception from getResult, turns it into a null result and logs the elapsed time in
 * seconds. onPostExecute then reports isOk as false for null or a false Boolean and as true for
 * any other value. setPostExcute replaces the listener, and each callback checks for a null
 * listener.
 */
package com.evvivo.ds.task

import android.os.AsyncTask
import android.util.Log

/**
 * 异步任务基础类
 *
 * @see .getResult
 * @see .setPostExcute
 * @see .isRunning
 *
 * @see .onPreExecute
 * @see .onPostExecute
 * @see .onProgressUpdate
 * @see .onCancelled
 */
abstract class BaseAsyncTask<Params, Progress, Result>(
    protected var postExecute: AsyncPostExecute<Result>?
) : AsyncTask<Params, Progress, Result>() {
    val TAG: String = javaClass.simpleName
    protected override fun onPreExecute() {
        if (postExecute != null)
            postExecute!!.onPreExecute()
    }

    protected override fun onProgressUpdate(vararg value: Progress) {
        // Only the first progress value is forwarded; an empty or null-first batch reaches no
        // listener.
        val value1 = value.firstOrNull()
        if (value1 != null) {
            postExecute?.onProgressUpdate(value.firstOrNull())
        }
    }

    final override fun doInBackground(vararg params: Params): Result? {
        val time = System.nanoTime().toFloat()
        var result: Result?
        try {
            result = getResult(params)
        } catch (e: Exception) {
            e.printStackTrace()
            result = null
        }

        //访问用时，以秒为单位
        val time2 = Math.abs((System.nanoTime() - time) / 1000000000f)

        // Logged at verbose level with the subclass name as tag, for example "UserDetailTask
        // 耗费时间：0.42 s".
        Log.v(TAG, TAG + " 耗费时间：" + time2 + " s")
        return result
    }

    override fun onPostExecute(result: Result?) {
        // A Boolean result doubles as the success flag: true gives isOk true, while false or null
        // give isOk false.
        if (result == null || result is Boolean) {
            if (postExecute != null)
                postExecute!!.onPostExecute(if (result == null || !((result as Boolean))) false else true, result)
        } else {
            // Any other result reaching here is non-null, so isOk is true, for example a parsed
            // UserDetailBean.
            if (postExecute != null) postExecute!!.onPostExecute(if (result == null) false else true, result)
        }
    }

    abstract fun getResult(params: Array<out Params>): Result?

    /**
     * 获取当前运行状态
     */
    val isRunning: Boolean
        get() = status == AsyncTask.Status.RUNNING

    override fun onCancelled() {
        if (postExecute != null) postExecute!!.onCancelled()
    }

    fun setPostExcute(postExecute: AsyncPostExecute<Result>) {
        this.postExecute = postExecute
    }
}
