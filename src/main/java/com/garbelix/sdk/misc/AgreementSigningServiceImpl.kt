/*
 * Implements the agreement-signing service by sending GET requests to policy endpoints, turning
 * the JSON replies into agreement beans and passing them to the caller's listener together with a
 * GPCException. Each request follows the same path through a ServiceClientResponseListener. A
 * business error becomes a "10" exception ending in 4 that carries the server's response code. A
 * transport failure becomes a "20" exception whose last digit depends on the error code: 2 for
 * 3000/4000, 3 for 5000/5001/6000 and 1 for anything else. A successful reply is parsed by the
 * shared builder methods and delivered with GPCException.noneException(). Most requests go through
 * the lazily created requestClient, while guardian verification goes through apiGatewayClient,
 * which is taken from the factory at construction. When the chosen client is null, nothing is sent
 * and the listener is never called.
 */
package com.garbelix.sdk.misc

import com.garbelix.sdk.agreementsigning.bean.GPCAgreement
import com.garbelix.sdk.agreementsigning.bean.GPCAgreementSignedFile
import com.garbelix.sdk.agreementsigning.bean.GPCAgreementSigningFile
import com.garbelix.sdk.agreementsigning.bean.GPCAgreementSigningGuardianVerification
import com.garbelix.sdk.agreementsigning.bean.GPCAgreementSigningOption
import com.garbelix.sdk.agreementsigning.bean.GPCAgreementSigningStatus
import com.garbelix.sdk.agreementsigning.bean.GPCAgreementTerminationAlert
import com.garbelix.sdk.agreementsigning.bean.GPCGuardianVerificationAboveAdolescence
import com.garbelix.sdk.agreementsigning.bean.GPCGuardianVerificationChildhood
import com.garbelix.sdk.agreementsigning.bean.GPCPolicyTextStyle
import com.garbelix.sdk.agreementsigning.bean.GPCAssignedAgreements
import com.garbelix.sdk.agreementsigning.listener.GPCAssignedAgreementsRequestForTerminationListener
import com.garbelix.sdk.agreementsigning.listener.GPCAssignedAgreementsRequestListener
import com.garbelix.sdk.agreementsigning.listener.GPCGuardianVerificationRequestListener
import com.garbelix.sdk.agreementsigning.listener.GPCSigningListener
import com.garbelix.sdk.agreementsigning.listener.GPCStatusRequestListener
import com.garbelix.sdk.agreementsigning.listener.GPCTerminateRequestListener
import com.garbelix.sdk.agreementsigning.service.AgreementSigningService
import com.garbelix.sdk.error.GPCException
import com.garbelix.sdk.error.utils.GPCExceptionUtils
import com.garbelix.sdk.service.request.client.IServiceClient
import com.garbelix.sdk.service.request.client.ServiceClientResponseListener
import com.garbelix.sdk.utils.modules.ModulesManager
import com.garbelix.util.LogUtils

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class AgreementSigningServiceImpl : AgreementSigningService {

    /**
     * Filled lazily by requestClient on the first request unless set earlier through
     * setServiceClient. While it stays null, each request asks the factory again.
     */
    private var serviceClient: IServiceClient? = null
    /**
     * Read from the factory once, when the instance is constructed. Only
     * requestGuardianVerificationState uses it, and that method silently does nothing when it is
     * null.
     */
    private var apiGatewayClient: IServiceClient? =
        ModulesManager.serviceFactory().apiGatewayCacheClient

    /**
     * Later requests use the given client. Passing null makes the next request fetch the factory
     * client again through requestClient.
     */
    fun setServiceClient(client: IServiceClient?) {
        serviceClient = client
    }

    fun getServiceClient(): IServiceClient? {
        return serviceClient
    }

    fun getApiGatewayClient(): IServiceClient? {
        return apiGatewayClient
    }

    fun setApiGatewayClient(client: IServiceClient?) {
        apiGatewayClient = client
    }

    /**
     * Fetches the agreements for the settings-page popup and reports them as a signed file plus a
     * termination alert, using the 3204xx code family. Both objects are built from the same "data"
     * object of the reply.
     */
    override fun requestAssignedAgreementsForSigned(listener: GPCAssignedAgreementsRequestForTerminationListener) {
        // If requestClient yields null, no request is made and the listener never hears back.
        val serviceClient = requestClient

        serviceClient?.get("/ums/policy/popup_in_setting_page", null, null, object : ServiceClientResponseListener {
            override fun onBusinessError(responseCode: Int, error: JSONObject?) {
                val exception = GPCExceptionUtils.instantiatedException(
                    "320404",
                    "10",
                    responseCode
                )
                listener.onResponse(exception, null, null)
            }

            override fun onFail(errorCode: Int) {
                val exception = when (errorCode) {
                    3000, 4000 ->
                        GPCExceptionUtils.instantiatedException(
                            "320402",
                            "20",
                            errorCode
                        )
                    6000, 5000, 5001 ->
                        GPCExceptionUtils.instantiatedException(
                            "320403",
                            "20",
                            errorCode
                        )
                    else ->
                        GPCExceptionUtils.instantiatedException(
                            "320401",
                            "20",
                            errorCode
                        )
                }
                listener.onResponse(exception, null, null)
            }

            override fun onSuccess(response: JSONObject?) {
                LogUtils.d("GPCAgreementSigning","response:"+(response?.toString()))

                var file: GPCAgreementSignedFile
                var alert: GPCAgreementTerminationAlert
                // A null response throws nothing here: both builders return empty objects, and the
                // listener receives success with them.
                try {
                    file = createAgreementSignedFile(response)
                    alert = createAgreementTerminationAlert(response)

                } catch (exception: Exception) {
                    LogUtils.e("GPCAgreementSigning","",exception)
                    val result = GPCExceptionUtils.instantiatedException(
                        "320403",
                        "20",
                        5001
                    )
                    listener.onResponse(result, null, null)
                    return
                }
                listener.onResponse(GPCException.noneException(), file, alert)
            }
        })
    }

    /**
     * The nested listener gets this instance so it can call createAgreement for every entry in the
     * reply.
     */
    override fun requestAssignedAgreementsForSetting(listener: GPCAssignedAgreementsRequestListener) {
        val request = requestClient
        request?.let { serviceClient ->
            serviceClient.get("/ums/policy/policies", null, null, AssignedAgreementsResponseListener(listener, this))
        }
    }


    /**
     * Uses apiGatewayClient rather than requestClient and reports with the 3206xx code family.
     */
    override fun requestGuardianVerificationState(ssoToken: String?, listener: GPCGuardianVerificationRequestListener) {
        val parameters = hashMapOf<String, String?>()
        // The token is added only when it is non-null and non-empty. Otherwise an empty parameter
        // map is sent.
        if (ssoToken != null && ssoToken.isNotEmpty()) {
            parameters["sso_token"] = ssoToken.toString()
        }

        apiGatewayClient?.let { serviceClient ->

            serviceClient.get("/ums/policy/get_guardian_verification_state", parameters, null, object : ServiceClientResponseListener {
                override fun onBusinessError(responseCode: Int, error: JSONObject?) {
                    val exception = GPCExceptionUtils.instantiatedException(
                        "320604",
                        "10",
                        responseCode
                    )
                    listener.onResponse(exception, null)
                }

                override fun onFail(errorCode: Int) {
                    val exception = when (errorCode) {
                        3000, 4000 ->
                            GPCExceptionUtils.instantiatedException(
                                "320602",
                                "20",
                                errorCode
                            )
                        6000, 5000, 5001 ->
                            GPCExceptionUtils.instantiatedException(
                                "320603",
                                "20",
                                errorCode
                            )
                        else ->
                            GPCExceptionUtils.instantiatedException(
                                "320601",
                                "20",
                                errorCode
                            )
                    }
                    listener.onResponse(exception, null)
                }

                // With a null response, data is null, and createGuardianVerification returns a
                // verification with neither part set, which is still reported as success.
                override fun onSuccess(response: JSONObject?) {
                    var result: GPCAgreementSigningGuardianVerification? = null
                    var data = response?.getJSONObject("data")
                    result = createGuardianVerification(data)
                    listener.onResponse(GPCException.noneException(), result)

                }
            })
        }

    }

    /**
     * Requests the user's agreement signing status.
     * @param ssoToken the user's identification.
     *
     * @param listener The listener to handle the response.
     */
    override fun requestStatus(ssoToken: String?, listener: GPCStatusRequestListener) {
        // The token goes into the map even when it is null. How a null value is sent is up to the
        // client.
        val parameters = hashMapOf<String, String?>(
            "sso_token" to ssoToken
        )

        val serviceClient = requestClient
        serviceClient?.let { client ->
            client.get("/ums/policy/has_agreed", parameters, null, object : ServiceClientResponseListener {
                    override fun onBusinessError(responseCode: Int, error: JSONObject?) {
                        val exception = GPCExceptionUtils.instantiatedException(
                            "320104",
                            "10",
                            responseCode
                        )
                        var result: GPCAgreementSigningStatus? = null
                        // A business error with response code 202 still delivers a status whose
                        // value is set to 1, alongside the exception. For example, code 202 gives
                        // status value 1, while code 500 gives a null status.
                        if (responseCode == 202) {
                            result = GPCAgreementSigningStatus()
                            result.setAgreementSigningStatusValue(1)
                        }
                        listener.onResponse(exception, result)
                    }

                    override fun onFail(errorCode: Int) {
                        val exception = when (errorCode) {
                            3000, 4000 ->
                                GPCExceptionUtils.instantiatedException(
                                    "320102",
                                    "20",
                                    errorCode
                                )
                            6000, 5000, 5001 ->
                                GPCExceptionUtils.instantiatedException(
                                    "320103",
                                    "20",
                                    errorCode
                                )
                            else ->
                                GPCExceptionUtils.instantiatedException(
                                    "320101",
                                    "20",
                                    errorCode
                                )
                        }
                        listener.onResponse(exception, null)
                    }

                    override fun onSuccess(response: JSONObject?) {
                        var result: GPCAgreementSigningStatus

                        try {
                            // createAgreementSigningStatus always sets the value to 2, so a
                            // listener only sees 1 through the 202 business-error path above.
                            result = createAgreementSigningStatus(response)
                        } catch (exception: Exception) {
                            LogUtils.e("GPCAgreementSigning","",exception)

                            val result = GPCExceptionUtils.instantiatedException(
                                "320103",
                                "20",
                                5001
                            )
                            listener.onResponse(result, null)
                            return
                        }
                        listener.onResponse(GPCException.noneException(), result)
                    }
                })
        }

    }

    /**
     * Access request to sign certain policies of user.
     * @param ssoToken the user's identification.
     * @param agreements the list of the policies to be signed.
     * @param listener The listener to handle the response.
     */
    override fun sign(ssoToken: String?, agreements: List<GPCAgreement>, listener: GPCSigningListener) {
        // "policies" carries the JSON array text from agreementsToJson as a plain parameter. An
        // empty list sends "[]".
        val parameters = hashMapOf(
            "sso_token" to ssoToken,
            "policies" to agreements.let { agreementsToJson(it) }
        )

        val serviceClient = requestClient
        serviceClient?.let { client ->
            client.get("/ums/policy/agree", parameters, null, SigningResponseListener(listener))
        }

    }

    /**
     * Access request to sign certain policies of user for Korean region.
     * @param ssoToken the user's identification.
     * @param agreements the list of the policies to be signed.
     * @param receivingOption the guardian verification value sent with the request.
     * @param listener The listener to handle the response.
     */
    override fun signKRSpecialConditions(ssoToken: String?, agreements: List<GPCAgreement>, receivingOption: Int, listener: GPCSigningListener) {
        val parameters = hashMapOf<String, String?>()
        // Here toString() turns a null token into the text "null", while sign passes the null
        // value itself.
        parameters.put("sso_token",ssoToken.toString())
        parameters.put("policies",agreements.let { agreementsToJson(it) })
        // Sent to the same "/ums/policy/agree" endpoint as sign, with the option as decimal text
        // (for example, 2 becomes "2"). Only this method adds guardian_verification.
        parameters.put("guardian_verification",receivingOption.toString())

        val serviceClient = requestClient
        serviceClient?.let { client ->
            client.get("/ums/policy/agree", parameters, null, KrSigningResponseListener(listener))
        }

    }



    /**
     * Access request to terminate certain joined agreements.
     *
     * @param ssoToken the user's identification.
     * @param listener the listener to handle the response.
     */
    override fun terminate(ssoToken: String, listener: GPCTerminateRequestListener) {
        // The token is non-nullable here, so the map always holds a real value.
        val parameters = hashMapOf("sso_token" to ssoToken)

        val serviceClient = requestClient
        serviceClient?.let { client ->
            client.get("/ums/policy/disagree", parameters, null, TerminateResponseListener(listener))
        }
    }

    companion object {

        const val TAG = "GPCAgreementSigning"
    }

    /**
     * Builds the confirmation alert from data.displayLabels. getJSONObject throws on a missing
     * key, so the null check only skips the labels when response or data is null. All four label
     * keys are required, and any one missing throws to the caller.
     */
    fun createAgreementTerminationAlert(response: JSONObject?): GPCAgreementTerminationAlert {

        val alert = GPCAgreementTerminationAlert()

        val data = response?.getJSONObject("data")
        val labels: JSONObject? = data?.getJSONObject("displayLabels")

        if (labels != null) {
            alert.setLocalizedTitle(labels.getString("popupTitle"))
            alert.localizedCaption = labels.getString("popupConfirmDisagreeMessage")
            alert.localizedActionDismiss = labels.getString("labelOfAgreeButtonInConfirmation")
            alert.localizedActionTerminate = labels.getString("labelOfDisagreeButtonInConfirmation")
        }

        return alert
    }

    /**
     * Creates a [GPCAgreement] object from its JSON data.
     * @param agreementJSONObject The JSON data of the agreement.
     * @return A [GPCAgreement] object.
     */
    fun createAgreement(agreementJSONObject: JSONObject): GPCAgreement {

        // id, type, title, typeLabel and url are required, and a missing one throws JSONException
        // out of this method. version and innerVersion are read only when present, so they
        // otherwise keep the bean's defaults.
        val agreement = GPCAgreement()

        agreement.id = agreementJSONObject.getInt("id")
        agreement.title = agreementJSONObject.getString("title")

        agreement.type = agreementJSONObject.getInt("type")
        agreement.localizedName = agreementJSONObject.getString("typeLabel")

        if (agreementJSONObject.has("version")) {
            agreement.version = agreementJSONObject.getString("version")
        }
        // isNull is true both for an absent key and for a JSON null, so either leaves the flag
        // unset. Only the exact value 1 gives true: 1 becomes true, while 0 or 2 become false.
        if (!agreementJSONObject.isNull("showInSettingPage")) {
            agreement.showInSettingPage = (agreementJSONObject.getInt("showInSettingPage") == 1)
        }
        if (agreementJSONObject.has("innerVersion")) {
            agreement.innerVersion = agreementJSONObject.getInt("innerVersion")
        }
        agreement.url = agreementJSONObject.getString("url")

        // The style is optional and each of its fields is parsed on its own. A bad field is logged
        // and keeps its default of false or null, so a style of {"bold":2} gives bold true, italic
        // false and color null.
        try {
            if (agreementJSONObject.has("style")) {
                val styleObject = agreementJSONObject.getJSONObject("style")
                var bold = false
                var italic = false
                var color: String? = null
                try {
                    val value = styleObject.getInt("bold")
                    // Any value of 1 or more counts as set, so 1 and 3 both mean true and 0 means
                    // false.
                    if (value >= 1) {
                        bold = true
                    }
                } catch (exception: Exception) {
                    LogUtils.e("GPCAgreementSigning","createAgreement remote bold is error.")
                }

                try {
                    val value = styleObject.getInt("italic")
                    if (value >= 1) {
                        italic = true
                    }
                } catch (exception: Exception) {
                    LogUtils.e("GPCAgreementSigning","createAgreement remote italic is error.")
                }

                try {
                    color = styleObject.getString("color")
                } catch (exception: Exception) {
                    LogUtils.e("GPCAgreementSigning","createAgreement remote color is error.")
                }

                agreement.setPolicyTextStyle(GPCPolicyTextStyle(bold, italic, color))
            }
        } catch (exception: Exception) {
            LogUtils.e("GPCAgreementSigning","createAgreement remote style is error.")
        }

        return agreement
    }

    // Returns the service client, creating it from the service factory on first use.
    private val requestClient: IServiceClient?
        private get() = serviceClient
            ?: run {
                // If the factory also returns null, the field stays null, and every later access
                // tries the factory again.
                serviceClient = ModulesManager.serviceFactory().serviceClient
                serviceClient
            }

    /**
     * Converts the agreements to a JSON array string.
     * @param agreements List of user's agreements.
     * @return a [String] formatted as a JSON array that represents the agreements.
     */
    fun agreementsToJson(agreements: List<GPCAgreement>): String {
        // Joins agreementToJson results with commas placed only between items. Two agreements give
        // "[{…},{…}]", and an empty list gives "[]".
        val jsonBuilder = StringBuilder("[")
        val agreementsLen = agreements.size
        for ((i, agreement) in agreements.withIndex()) {
            jsonBuilder.append(agreementToJson(agreement))
            if (i < agreementsLen - 1) {
                jsonBuilder.append(",")
            }
        }
        jsonBuilder.append("]")
        return jsonBuilder.toString()
    }

    /**
     * Converts a [GPCAgreement] to a JSON string.
     * @param agreement  user's agreement.
     * @return  a [String] formatted as a JSON object that represents the agreement.
     */
    fun agreementToJson(agreement: GPCAgreement): String {
        // Values are appended as they are, with no escaping. For id 7, version "1.2" and
        // innerVersion 3, the result is {"id":7,"version":"1.2","innerVersion":3}.
        val jsonBuilder = StringBuilder("{\"id\":")
        jsonBuilder.append(agreement.id).append(",\"version\":\"").append(agreement.version).append("\",").append("\"innerVersion\":").append(agreement.innerVersion).append("}")
        return jsonBuilder.toString()
    }

    /**
     * This method is used to create a [GPCAgreementSignedFile] object from the JSON response.
     *
     * @param response the response from the server.
     * @return [GPCAgreementSignedFile].
     */
    fun createAgreementSignedFile(response: JSONObject?): GPCAgreementSignedFile {
        // Reads data.popupPolicies and data.displayLabels. When data exists, both keys are
        // required because the getters throw on a missing key. When response is null, the result
        // is a file with an empty agreement list and no labels.
        val file = GPCAgreementSignedFile()

        val agreements = mutableListOf<GPCAgreement>()

        var data = response?.getJSONObject("data")
        val agreementsArray: JSONArray? = data?.getJSONArray("popupPolicies")
        if (agreementsArray != null) {
            // For an array of three entries, agreementsLen is 2 and the loop visits indexes 0, 1
            // and 2. An empty array gives -1, so the loop is skipped and the list stays empty.
            val agreementsLen = agreementsArray.length() - 1
            if (agreementsLen >= 0) {
                for (i in 0..agreementsLen) {
                    // getJSONObject throws on an entry that is not an object instead of returning
                    // null, so one bad entry aborts the whole parse.
                    val temp = agreementsArray.getJSONObject(i)
                    if (temp != null) {
                        val agreement = createAgreement(temp)
                        agreements.add(agreement)
                    }
                    if (i == agreementsLen) {
                        break
                    }
                }
            }
        }
        file.agreements = agreements

        val labels = data?.getJSONObject("displayLabels")
        if (labels != null) {
            file.setLocalizedTitle(labels.getString("popupTitle"))
            file.setLocalizedCaption(labels.getString("popupMessage"))
            file.localizedActionSign = labels.getString("labelOfAgreeButton")
            // The refuse label is optional and is looked up under this exact casing. The title,
            // caption and sign labels above are required.
            if (labels.has("labelOfDisAgreeButton")) {
                file.localizedActionRefuse = labels.getString("labelOfDisAgreeButton")
            }
        }
        return file
    }

    /**
     * Turns the settings-page policy list into GPCAssignedAgreements using the 3203xx code family.
     * The service reference is used only to reach createAgreement.
     */
    class AssignedAgreementsResponseListener(private val listener: GPCAssignedAgreementsRequestListener, private val service: AgreementSigningServiceImpl
    ) : ServiceClientResponseListener {
        override fun onBusinessError(responseCode: Int, error: JSONObject?) {
            val exception = GPCExceptionUtils.instantiatedException(
                "320304",
                "10",
                responseCode
            )
            listener.onResponse(exception, null)
        }

        override fun onFail(errorCode: Int) {
            val exception = when (errorCode) {
                3000, 4000 ->
                    GPCExceptionUtils.instantiatedException(
                        "320302",
                        "20",
                        errorCode
                    )
                6000, 5000, 5001 ->
                    GPCExceptionUtils.instantiatedException(
                        "320303",
                        "20", errorCode
                    )
                else ->
                    GPCExceptionUtils.instantiatedException(
                        "320301",
                        "20", errorCode
                    )
            }
            listener.onResponse(exception, null)
        }

        override fun onSuccess(response: JSONObject?) {
            // getJSONArray throws JSONException rather than returning null for a missing "data"
            // key. The null branch below is therefore reached only when response itself is null.
            val agreementsArray: JSONArray? = response?.getJSONArray("data")

            if (agreementsArray == null) {
                val result = GPCExceptionUtils.instantiatedException(
                    "320303", "20",
                    5001
                )
                listener.onResponse(result, null)
                return
            }

            // Entries are not null-checked here. Any JSONException from an entry or from
            // createAgreement discards the whole list and is reported as 320303 with 5001. Only
            // JSONException is caught.
            try {
                val agreements = mutableListOf<GPCAgreement>()
                val agreementsLen = agreementsArray.length()
                for (i in 0 until agreementsLen) {
                    val temp = agreementsArray.getJSONObject(i)
                    val agreement = service.createAgreement(temp)
                    agreements.add(agreement)
                }
                val assignedAgreements = GPCAssignedAgreements()
                assignedAgreements.agreements = agreements
                listener.onResponse(GPCException.noneException(), assignedAgreements)
            } catch (exception: JSONException) {
                LogUtils.e("","",exception)
                val result = GPCExceptionUtils.instantiatedException("320303", "20", 5001)
                listener.onResponse(result, null)
            }
        }
    }

    /**
     * This method is used to create a [GPCAgreementSigningStatus] object from the JSON response.
     *
     * @param response the response from the server.
     * @return [GPCAgreementSigningStatus].
     */
    fun createAgreementSigningStatus(response: JSONObject?): GPCAgreementSigningStatus {

        // Builds the signing status from data. popupType falls back to 1 only when data is null; a
        // data object without popupType throws. The agreements are parsed first because type 2
        // options refer to them by id.
        val status = GPCAgreementSigningStatus()
        val file = GPCAgreementSigningFile()
        val agreements = mutableListOf<GPCAgreement>()
        var data = response?.getJSONObject("data")
        val agreementsArray: JSONArray? = data?.getJSONArray("policies")

        val popupType = data?.getInt("popupType") ?: 1
        LogUtils.d("GPCAgreementSigning", "createAgreementSigningStatusFromResponse popupType is:" + popupType)

        if (agreementsArray != null) {
            val agreementsLen = agreementsArray.length() - 1
            if (agreementsLen >= 0) {
                for (i in 0..agreementsLen) {
                    val temp = agreementsArray.getJSONObject(i)
                    if (temp != null) {
                        val agreement = createAgreement(temp)
                        agreements.add(agreement)
                    }
                    if (i == agreementsLen) {
                        break
                    }
                }
            }
        }
        file.agreements = agreements
        // The three main labels are required. The agree-all label uses optString, so it becomes an
        // empty string when absent.
        val labels = data?.getJSONObject("displayLabels")
        if (labels != null) {
            file.setLocalizedTitle(labels.getString("popupTitle"))
            file.setLocalizedCaption(labels.getString("popupMessage"))
            file.localizedActionSign  = labels.getString("labelOfAgreeButton");

            file.localizedAgreeAllPolicies = labels.optString("labelOfAgreeAllPoliciesWithOneClick")
        }

        // Only popup type 2 builds guardian verification and checkbox options. For any other type,
        // agreementOptions and guardianVerification are left unset.
        if (popupType == 2) {
            // getJSONObject throws when "guardianVerification" is missing, so a type 2 reply must
            // carry it.
            val guardianVerification = createGuardianVerification(data?.getJSONObject("guardianVerification"))

            val groupsObj = data?.getJSONArray("policyCheckboxes")
            val options = mutableListOf<GPCAgreementSigningOption>()
            if (groupsObj != null) {
                val len = groupsObj.length()
                for (i in 0 until len) {
                    val groupObject = groupsObj.getJSONObject(i)
                    val option = GPCAgreementSigningOption()
                    option.label = groupObject.getString("label")
                    option.required = groupObject.getInt("required")

                    // Each key in "policyIds" names an agreement id from the parsed "policies"
                    // list. Ids with no match are dropped. For example, {"terms":5,"privacy":9},
                    // with only id 5 parsed, yields a map holding just "terms".
                    val agreementMapObject = groupObject.getJSONObject("policyIds")
                    val agreementSubset = hashMapOf<String, GPCAgreement?>()
                    val allAgreements = agreementMapObject.keys()
                    while (allAgreements.hasNext()) {
                        val variableName = allAgreements.next()
                        val id = agreementMapObject.getInt(variableName)

                        // When several agreements share an id, find returns the first one in reply
                        // order.
                        var foundAgreement = agreements.find { it.id == id }

                        if (foundAgreement != null) {
                            agreementSubset[variableName] = foundAgreement
                        }
                    }
                    option.variables = agreementSubset
                    options.add(option)
                }
            }
            status.agreementOptions = options
            status.guardianVerification = guardianVerification
        }

        // Every parsed reply is marked 2, whatever its type. Value 1 only comes from the 202
        // business-error path in requestStatus.
        status.agreementSigningStatusValue = 2
        status.agreementSigningFile = file

        status.type = popupType
        return status
    }

    /**
     * Reports termination results with the 3205xx code family. A successful reply is only logged
     * and is not otherwise read.
     */
    class TerminateResponseListener(private val listener: GPCTerminateRequestListener
    ) : ServiceClientResponseListener {
        override fun onBusinessError(responseCode: Int, error: JSONObject?) {
            val exception = GPCExceptionUtils.instantiatedException(
                "320504",
                "10",
                responseCode
            )
            listener.onResponse(exception)
        }

        override fun onFail(errorCode: Int) {
            val exception = when (errorCode) {
                3000, 4000 ->
                    GPCExceptionUtils.instantiatedException(
                        "320502",
                        "20",
                        errorCode
                    )
                6000, 5000, 5001 ->
                    GPCExceptionUtils.instantiatedException(
                        "320503",
                        "20",
                        errorCode
                    )
                else ->
                    GPCExceptionUtils.instantiatedException(
                        "320501",
                        "20",
                        errorCode
                    )
            }
            listener.onResponse(exception)
        }

        override fun onSuccess(response: JSONObject?) {
            LogUtils.d("GPCAgreementSigning","response:"+response?.toString())
            val result = GPCException.noneException()
            listener.onResponse(result)
        }
    }

    /**
     * Reports signing results with the 3202xx code family. The success body is not read, so any
     * reply counts as signed.
     */
    class SigningResponseListener(private val listener: GPCSigningListener
    ) : ServiceClientResponseListener {
        override fun onBusinessError(responseCode: Int, error: JSONObject?) {
            val exception = GPCExceptionUtils.instantiatedException(
                "320204",
                "10",
                responseCode
            )
            listener.onSigned(exception)
        }

        override fun onFail(errorCode: Int) {
            val exception = when (errorCode) {
                3000, 4000 ->
                    GPCExceptionUtils.instantiatedException(
                        "320202",
                        "20",
                        errorCode
                    )
                6000, 5000, 5001 ->
                    GPCExceptionUtils.instantiatedException(
                        "320203",
                        "20",
                        errorCode
                    )
                else ->
                    GPCExceptionUtils.instantiatedException(
                        "320201",
                        "20",
                        errorCode
                    )
            }
            listener.onSigned(exception)
        }

        override fun onSuccess(response: JSONObject?) {
            val result = GPCException.noneException()
            listener.onSigned(result)
        }
    }

    /**
     * Maps results exactly as SigningResponseListener does, with the same 3202xx codes, so the
     * caller's listener gets the same exceptions from either sign method.
     */
    class KrSigningResponseListener (private val listener: GPCSigningListener
    ) : ServiceClientResponseListener {
        override fun onBusinessError(responseCode: Int, error: JSONObject?) {
            val exception = GPCExceptionUtils.instantiatedException(
                "320204",
                "10",
                responseCode
            )
            listener.onSigned(exception)
        }

        override fun onFail(errorCode: Int) {
            val exception = when (errorCode) {
                3000, 4000 ->
                    GPCExceptionUtils.instantiatedException(
                        "320202",
                        "20",
                        errorCode
                    )
                6000, 5000, 5001 ->
                    GPCExceptionUtils.instantiatedException(
                        "320203",
                        "20",
                        errorCode
                    )
                else ->
                    GPCExceptionUtils.instantiatedException(
                        "320201",
                        "20",
                        errorCode
                    )
            }
            listener.onSigned(exception)
        }

        override fun onSuccess(response: JSONObject?) {
            val result = GPCException.noneException()
            listener.onSigned(result)
        }
    }

    /**
     * A null data gives a verification with neither part set. Otherwise both "aboveAdolescence"
     * and "childhood" are required, along with their label, value and, for childhood, status; a
     * missing one throws to the caller.
     */
    private fun createGuardianVerification(data: JSONObject?): GPCAgreementSigningGuardianVerification {
        val verification = GPCAgreementSigningGuardianVerification()

        if (data != null) {
            val aboveAdolescence = GPCGuardianVerificationAboveAdolescence()
            val childhood = GPCGuardianVerificationChildhood()

            val aboveAdolescenceObj = data.getJSONObject("aboveAdolescence")
            aboveAdolescence.label = aboveAdolescenceObj.getString("label")
            LogUtils.d("GPCAgreementSigning","createGuardianVerification aboveAdolescence.label is:"+aboveAdolescence.label)
            aboveAdolescence.value = aboveAdolescenceObj.getInt("value")
            LogUtils.d("GPCAgreementSigning","createGuardianVerification aboveAdolescence.value is:"+aboveAdolescence.value)

            val childhoodObj = data.getJSONObject("childhood")
            childhood.label = childhoodObj.getString("label")
            LogUtils.d("GPCAgreementSigning","createGuardianVerification childhood.label is:"+childhood.label)
            childhood.value = childhoodObj.getInt("value")
            LogUtils.d("GPCAgreementSigning","createGuardianVerification childhood.value is:"+childhood.value)
            // The url is optional. optString yields an empty string when it is absent, whereas the
            // other fields throw.
            childhood.url = childhoodObj.optString("url")
            LogUtils.d("GPCAgreementSigning","createGuardianVerification childhood.url is:"+childhood.url)
            childhood.status = childhoodObj.getInt("status")
            LogUtils.d("GPCAgreementSigning","createGuardianVerification childhood.status is:"+childhood.status)

            verification.aboveAdolescence = aboveAdolescence
            verification.childhood = childhood
        }
        return verification
    }

}
