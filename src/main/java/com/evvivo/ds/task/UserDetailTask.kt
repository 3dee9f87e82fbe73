/*
 * Fetches one user's profile in the background; the first execute argument is the user id, which
 * is posted as the form field userId to the base server's v1/userDetails path. The JSON reply is
 * parsed, and its data node is mapped to UserDetailBean only when code reads "0". Any other code,
 * a missing data node, an empty argument list or a parse error all give null, which the listener
 * receives as isOk false.
 */
package com.evvivo.ds.task

import com.evvivo.ds.bean.UserDetailBean
import com.evvivo.ds.utils.HttpDataHelp
import com.evvivo.ds.utils.ServerUrl
import com.fasterxml.jackson.databind.ObjectMapper

class UserDetailTask(postExecute: AsyncPostExecute<UserDetailBean>?) :
    BaseAsyncTask<String, String, UserDetailBean>(postExecute) {



    override fun getResult(params: Array<out String>): UserDetailBean? {

        // Further arguments are ignored; with none, no request is made.
        val userId = params.firstOrNull()

        return if (userId != null){
            getUserDetailByID(userId)
        }
        else null
    }

    private fun getUserDetailByID(userId: String): UserDetailBean?{
        val url = StringBuilder(ServerUrl.getBaseServer()).append("v1/userDetails").toString()
        val params = HashMap<String, String>()
        params["userId"] = userId
        // Blocks until the POST ends; a network failure yields null here.
        val jsonStr = HttpDataHelp.postContent(url,params)
        try {
            val mapper = ObjectMapper()
            val jsonTree = mapper.readTree(jsonStr)
            // Read as text, so both a numeric 0 and a string "0" match; a missing code or reply
            // becomes "" and fails the check.
            val code = jsonTree?.get("code")?.asText("")?: ""
            if (code.equals("0")) {
                val data = jsonTree.get("data")
                return data?.let {
                    mapper.treeToValue(it, UserDetailBean::class.java)
                }
            }
        }catch (e: Exception){
            // Any parse or mapping exception is only printed, and the method falls through to
            // return null.
            e.printStackTrace()
        }
        return null
    }
}
