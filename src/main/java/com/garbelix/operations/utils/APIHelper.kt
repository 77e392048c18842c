/*
 * Builds service URLs from the module base URLs that ModulesManager resolves. The storage helpers
 * join the "storage" general URL with a fixed API path. The web helpers join the "goto" web URL
 * with a game path and a query string made by joining "key=value" parts with "&". Only the
 * game_info value is URL-encoded; the other values go in as given.
 */
package com.garbelix.operations.utils

import android.content.Context
import android.os.Build
import com.garbelix.operations.migrate.utils.modules.ModulesManager
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

const val STORAGE: String                   = "storage"

const val STORAGE_UPLOAD: String            = "/api/v1/upload"
const val STORAGE_MULTIPART_CREATE: String  = "/api/v1/multipart/create"
const val STORAGE_MULTIPART_UPLOAD: String  = "/api/v1/multipart/upload"
const val STORAGE_MULTIPART_COMPLETE: String = "/api/v1/multipart/complete"
const val STORAGE_MULTIPART_ABORT: String   = "/api/v1/multipart/abort"

const val URL_GOTO: String = "goto"


fun getGeneralUrl(module: String?): String {
    return ModulesManager.getFamilyUrlManager().getGeneralUrl(module).URL()
}

fun getWebUrl(module: String?): String {
    return ModulesManager.getFamilyUrlManager().getWebUrl(module).URL()
}

fun uploadResource(): String {
    return getGeneralUrl(STORAGE) + STORAGE_UPLOAD
}

fun multipartUploadCreateResource(): String {
    return getGeneralUrl(STORAGE) + STORAGE_MULTIPART_CREATE
}

fun multipartUploadUploadResource(): String {
    return getGeneralUrl(STORAGE) + STORAGE_MULTIPART_UPLOAD
}

fun multipartUploadCompleteResource(): String {
    return getGeneralUrl(STORAGE) + STORAGE_MULTIPART_COMPLETE
}

fun multipartUploadAbortResource(): String {
    return getGeneralUrl(STORAGE) + STORAGE_MULTIPART_ABORT
}



/**
 * Joins version, device, OS and network details into one semicolon-separated string, for example
 * "version:1.2#12;device:Maker,Model,display;os:android,13;network:state". URL encoding turns the
 * separators into escapes, so the whole string fits in a single query value. It returns "" if
 * encoding fails.
 */
private fun getGameInfo(context: Context): String {
    var info: String = ""
    info += "version:${getAppVersionName(context)}#${getAppVersionCode(context)};"
    info += "device:${Build.MANUFACTURER},${Build.MODEL},${getDeviceDisplay(context)};"
    info += "os:android,${Build.VERSION.RELEASE};"
    info += "network:${getNetworkState(context)}"
    LogUtils.d("getGameInfo", "info:" + info)
    try {
        return URLEncoder.encode(info, "UTF-8")
    } catch (e: UnsupportedEncodingException) {
        System.err.println(e)
    }
    return ""
}


/**
 * The page_url parameter is added only when page is non-empty, and "?" is added only when that
 * parameter is present, so a null page gives just the base plus "/game/community/<aid>".
 */
fun gameCommunity(aid: String?, page: String?): String {
    var url = getWebUrl(URL_GOTO)
    var serviceUrl: StringBuilder = StringBuilder()
    serviceUrl.append(url.trimEnd(*charArrayOf()))
        .append("/game/community/$aid")

    var tickets = mutableListOf<String>()
    if (!page.isNullOrEmpty()) {
        tickets.add("page_url=$page")
    }

    if (tickets.isNotEmpty()) {
        serviceUrl.append("?").append(tickets.joinToString("&"))
    }

    return serviceUrl.toString()
}

fun primeMembership(aid: String?): String {
    var url = getWebUrl(URL_GOTO)
    var serviceUrl: StringBuilder = StringBuilder()
    serviceUrl.append(url.trimEnd(*charArrayOf()))
        .append("/game/prime/$aid")

    var tickets = mutableListOf<String>()

    serviceUrl.append("?").append(tickets.joinToString("&"))

    return serviceUrl.toString()
}

/**
 * The query always carries uid, the encoded game info and the live-chat flag in that order, giving
 * for example "?uid=u1&game_info=...&x-gpc-live-chat=1".
 */
fun livechat(context: Context, aid: String?, uid: String?): String {
    var url = getWebUrl(URL_GOTO)
    var info = getGameInfo(context)
    var serviceUrl: StringBuilder = StringBuilder()
    serviceUrl.append(url.trimEnd(*charArrayOf()))
        .append("/game/livechat/$aid")

    var tickets = mutableListOf<String>()
    tickets.add("uid=${uid}")
    tickets.add("game_info=$info")
    tickets.add("x-gpc-live-chat=1")

    serviceUrl.append("?").append(tickets.joinToString("&"))
    return serviceUrl.toString()
}

/**
 * The four public ticket helpers differ only in the method value and question id they pass to
 * gotoWebTicket.
 */
fun tsxhWebRepayment(context: Context, aid: String?, tickets: Map<String, String>?): String {
    return gotoWebTicket(context, aid, "repayment", "", tickets)
}

fun tshWebTicket(context: Context, aid: String?, tickets: Map<String, String?>?): String {
    return gotoWebTicket(context, aid, "", "", tickets)
}

fun tsxhWebList(context: Context, aid: String?, tickets: Map<String, String>?): String {
    return gotoWebTicket(context, aid, "list", "", tickets)
}

fun tsxhTicketDetail(context: Context, aid: String?, question: String?, tickets: Map<String, String>?): String {
    return gotoWebTicket(context, aid, "detail", question, tickets)
}

/**
 * Query order is fixed: device and version fields, then the optional question_id, then method,
 * then the caller's entries in map iteration order. For example, tsxhTicketDetail(ctx, "7", "q1",
 * null) ends with "&l=&question_id=q1&method=detail".
 */
private fun gotoWebTicket(context: Context, aid: String?, serviceType: String?, question: String? = null, ticket: Map<String, String?>?): String {
    var url = getWebUrl(URL_GOTO)
    var gameInfo = getGameInfo(context)
    val version = getAppVersionName(context);

    val mobile = Build.MODEL
    var serviceUrl: StringBuilder = StringBuilder()
    serviceUrl.append(url.trimEnd(*charArrayOf()))
        .append("/game/service/$aid")

    var tickets = mutableListOf<String>()
    tickets.add("mobile=1")
    tickets.add("login=1")
    tickets.add("dev_ver=$mobile")
    tickets.add("game_ver=$version")
    tickets.add("game_info=${gameInfo}")
    tickets.add("x-gpc-ticket-hybrid=1")
    tickets.add("l=")


    if (!question.isNullOrEmpty()) {
        tickets.add("question_id=$question")
    }

    // A caller-supplied "method" key replaces the default from serviceType, so the parameter
    // appears only once. tshWebTicket passes "" as serviceType, which yields "method=" with an
    // empty value.
    val isMethod = ticket?.containsKey("method") == true
    if (!isMethod) {
        tickets.add("method=$serviceType")
    }

    if (ticket != null) {
        // Values go in through a string template, so a null map value appears as the text "null".
        for ((key, value) in ticket) {
            tickets.add("$key=$value")
        }
    }

    serviceUrl.append("?").append(tickets.joinToString("&"))

    return serviceUrl.toString()
}
