/*
 * Turns a JSON compliance configuration string into a tree of plain mutable objects: a top-level
 * switch plus optional real-name, verifying, minors and guest sections. The companion
 * parseFromJson(String) builds the root JSONObject and passes it to each section's parseFromJson,
 * which reads only its own key and returns null when that key is missing or JSON null. The minors
 * and guest sections reuse the shared parsers for time windows, durations, payment caps, staged
 * caps, display texts and cap amounts. On/off flags arrive as integers, where any nonzero value
 * means true. A JSONException thrown at any depth is not caught below the top level, so one badly
 * typed field discards the whole configuration.
 */
package com.garbelix.sdk.compliance.bean

import com.garbelix.util.LogUtils
import com.garbelix.util.isNullOrEmpty
import org.json.JSONException
import org.json.JSONObject

/**
 * Root of the parsed tree; a section field left null means its key was absent or JSON null in the
 * source object.
 */
class GPCComplianceConfig {
  /**
   * Set from the root "on" integer; stays false when the isNullOrEmpty check skips that key.
   */
  var on = false
  var realNameConfig: RealNameConfig? = null
  var verifyingConfig: VerifyingConfig? = null
  var guestComplianceConfig: GuestComplianceConfig? = null
  var minorsComplianceConfig: MinorsComplianceConfig? = null

  override fun toString(): String {
    return "GPCComplianceConfig(on=$on, realNameConfig=$realNameConfig, guestComplianceConfig=$guestComplianceConfig, minorsComplianceConfig=$minorsComplianceConfig)"
  }

  class RealNameConfig {
    var on = false
    /**
     * Fields skipped by the isNullOrEmpty check keep this default, so a section without "mode"
     * behaves as force.
     */
    var mode = MODE_FORCE

    companion object {
      const val MODE_FORCE = "force"
      const val MODE_GRACEFULLY = "gracefully"
      @Throws(JSONException::class)
      fun parseFromJson(jsonObject: JSONObject): RealNameConfig? {
        // isNull is true both for a missing key and for an explicit JSON null, so either case
        // yields no section rather than a default one.
        if (jsonObject.isNull("realname")) {
          return null
        }
        val realNameJson = jsonObject.getJSONObject("realname")
        val realNameConfig = RealNameConfig()
        if (!realNameJson.isNullOrEmpty("on")) {
          // Nonzero means on, so 1 and 2 both give true; getInt throws JSONException for a
          // non-numeric value, which aborts the whole parse.
          realNameConfig.on = realNameJson.getInt("on") != 0
        }
        if (!realNameJson.isNullOrEmpty("mode")) {
          val mode = realNameJson.getString("mode")
          // Only the exact string "gracefully" selects graceful mode; any other value, such as
          // "soft" or "Gracefully", falls back to force.
          if (MODE_GRACEFULLY == mode) {
            realNameConfig.mode = MODE_GRACEFULLY
          } else {
            realNameConfig.mode = MODE_FORCE
          }
        }
        return realNameConfig
      }
    }
  }

  class VerifyingConfig {
    /**
     * Defaults to true, so only an explicit "asAdult": 0 turns it off; a missing or skipped key
     * keeps true.
     */
    var asAdult = true

    companion object {
      @Throws(JSONException::class)
      fun parseFromJson(jsonObject: JSONObject): VerifyingConfig? {
        if (jsonObject.isNull("verifying")) {
          return null
        }
        val verifyingJson = jsonObject.getJSONObject("verifying")
        val verifyingConfig = VerifyingConfig()
        if (!verifyingJson.isNullOrEmpty("asAdult")) {
          verifyingConfig.asAdult = verifyingJson.getInt("asAdult") != 0
        }
        return verifyingConfig
      }
    }
  }

  /**
   * Unlogged in user
   */
  class GuestComplianceConfig {
    var on = false
    var periodAllowed: PeriodAllowed? = null
    var durationAllowed: DurationAllowed? = null
    var paymentCap: PaymentCap? = null
    var advanceNotice = ""

    override fun toString(): String {
      return "GuestComplianceConfig(on=$on, periodAllowed=$periodAllowed, durationAllowed=$durationAllowed, paymentCap=$paymentCap)"
    }

    companion object {
      @Throws(JSONException::class)
      fun parseFromJson(jsonObject: JSONObject): GuestComplianceConfig? {
        if (jsonObject.isNull("guest")) {
          return null
        }
        // getJSONObject throws if "guest" holds a non-object such as a string, ending the
        // top-level parse with null.
        val guestJson = jsonObject.getJSONObject("guest")
        val guestConfig = GuestComplianceConfig()
        if (!guestJson.isNullOrEmpty("on")) {
          guestConfig.on = guestJson.getInt("on") != 0
        }
        if (!guestJson.isNullOrEmpty("advanceNotice")) {
          guestConfig.advanceNotice = guestJson.getString("advanceNotice")
        }
        // Each sub-parser returns null when its key is missing, and PeriodAllowed also returns
        // null when its times fail validation.
        guestConfig.periodAllowed = PeriodAllowed.parseFromJson(guestJson)
        guestConfig.durationAllowed = DurationAllowed.parseFromJson(guestJson)
        guestConfig.paymentCap = PaymentCap.parseFromJson(guestJson)
        return guestConfig
      }
    }
  }

  class MinorsComplianceConfig {
    var on = false
    var periodAllowed: PeriodAllowed? = null
    var durationAllowed: DurationAllowed? = null
    var stagedPaymentCap: StagedPaymentCap? = null
    var advanceNotice = ""

    override fun toString(): String {
      return "MinorsComplianceConfig(on=$on, timeAllowed=$periodAllowed, durationAllowed=$durationAllowed, stagedLimit=$stagedPaymentCap)"
    }

    companion object {
      @Throws(JSONException::class)
      fun parseFromJson(jsonObject: JSONObject): MinorsComplianceConfig? {
        if (jsonObject.isNull("minors")) {
          return null
        }
        // Same structure as the guest section, except that payment limits come from
        // "stagedPaymentCap" rather than a single "paymentCap".
        val minorsJson = jsonObject.getJSONObject("minors")
        val minorsConfig = MinorsComplianceConfig()
        if (!minorsJson.isNullOrEmpty("on")) {
          minorsConfig.on = minorsJson.getInt("on") != 0
        }
        if (!minorsJson.isNullOrEmpty("advanceNotice")) {
          minorsConfig.advanceNotice = minorsJson.getString("advanceNotice")
        }
        minorsConfig.periodAllowed = PeriodAllowed.parseFromJson(minorsJson)
        minorsConfig.durationAllowed = DurationAllowed.parseFromJson(minorsJson)
        minorsConfig.stagedPaymentCap = StagedPaymentCap.parseFromJson(minorsJson)
        return minorsConfig
      }
    }
  }

  class PeriodAllowed {
    var text = Text()
    var from = ""
    var to = ""

    /**
     * Accepts only "H:M" with exactly one colon, hour 0..24 and minute 0..60 inclusive. "7:05"
     * passes. "07:30:00" splits into three parts and fails. " 7:00" fails because toInt throws on
     * the space.
     */
    fun isValidTime(time: String): Boolean {
      val split = time.split(":")
      if (split.size != 2) {
        return false
      }
      try {
        val hour = split[0].toInt()
        if (hour < 0 || hour > 24) {
          return false
        }
        val minute = split[1].toInt()
        if (minute < 0 || minute > 60) {
          return false
        }
        return true
      } catch (ignore: NumberFormatException) {
        return false
      }
    }

    /**
     * Computed on each access from the current from and to strings, so changing either field after
     * parsing changes the result.
     */
    val isValid: Boolean
      get() = isValidTime(from) && isValidTime(to)

    override fun toString(): String {
      return "TimeAllowed(text='$text', from='$from', to='$to')"
    }

    companion object {
      @Throws(JSONException::class)
      fun parseFromJson(jsonObject: JSONObject): PeriodAllowed? {
        if (!jsonObject.isNull("periodAllowed")) {
          val timeAllowedJson = jsonObject.getJSONObject("periodAllowed")
          val timeAllowed = PeriodAllowed()
          timeAllowed.text = Text.parseFromJson(timeAllowedJson)
          if (!timeAllowedJson.isNullOrEmpty("from")) {
            timeAllowed.from = timeAllowedJson.getString("from")
          } else {
            // A missing bound is filled with a value spanning the whole day (0:00 to 24:00), so a
            // section that has only "to": "22:00" allows 0:00 to 22:00.
            timeAllowed.from = "0:00"
          }
          if (!timeAllowedJson.isNullOrEmpty("to")) {
            timeAllowed.to = timeAllowedJson.getString("to")
          } else {
            timeAllowed.to = "24:00"
          }
          // An invalid window is dropped entirely, so callers cannot tell it apart from an absent
          // "periodAllowed" key.
          return if (timeAllowed.isValid) {
            timeAllowed
          } else null
        }
        return null
      }
    }
  }

  class DurationAllowed {
    var text = Text()
    /**
     * Both limits default to UNLIMITED (0.0), so an explicit 0 in the JSON reads the same as a
     * missing value.
     */
    var general = 0.0
    var legalHolidays = 0.0
    /**
     * Keeps 1 unless "rotation" is present; it is read with getInt, while the two limits are read
     * as doubles.
     */
    var rotation = 1

    override fun toString(): String {
      return "DurationAllowed(text='$text', general=$general, legalHolidays=$legalHolidays, rotation=$rotation)"
    }

    companion object {
      const val UNLIMITED = 0.0
      @Throws(JSONException::class)
      fun parseFromJson(jsonObject: JSONObject): DurationAllowed? {
        if (!jsonObject.isNull("durationAllowed")) {
          val durationAllowed = DurationAllowed()
          val durationAllowedJson = jsonObject.getJSONObject("durationAllowed")
          val text = Text.parseFromJson(durationAllowedJson)
          durationAllowed.text = text
          if (!durationAllowedJson.isNullOrEmpty("general")) {
            durationAllowed.general = durationAllowedJson.getDouble("general")
          } else {
            durationAllowed.general = UNLIMITED
          }
          if (!durationAllowedJson.isNullOrEmpty("legalHolidays")) {
            durationAllowed.legalHolidays = durationAllowedJson.getDouble("legalHolidays")
          } else {
            durationAllowed.legalHolidays = UNLIMITED
          }
          if (!durationAllowedJson.isNullOrEmpty("rotation")) {
            durationAllowed.rotation = durationAllowedJson.getInt("rotation")
          }
          return durationAllowed
        }
        return null
      }
    }
  }

  class PaymentCap {
    var cap: Cap? = null
    var text = Text()

    override fun toString(): String {
      return "PaymentCap(text='$text', purchase=$cap)"
    }

    companion object {
      @Throws(JSONException::class)
      fun parseFromJson(jsonObject: JSONObject): PaymentCap? {
        if (!jsonObject.isNull("paymentCap")) {
          val paymentCapJson = jsonObject.getJSONObject("paymentCap")
          val paymentCap = PaymentCap()
          paymentCap.text = Text.parseFromJson(paymentCapJson)
          // The cap stays null when the "cap" key is absent, while the text falls back to an empty
          // Text instead of null.
          paymentCap.cap = Cap.parseFromJson(paymentCapJson)
          return paymentCap
        }
        return null
      }
    }
  }

  class StagedPaymentCap {
    /**
     * Keyed by stage number; the LinkedHashMap keeps insertion order, which the loop below makes
     * ascending.
     */
    var stages: MutableMap<Int, Stage> = LinkedHashMap()

    override fun toString(): String {
      return "StagedLimit(stages=$stages)"
    }

    companion object {
      @Throws(JSONException::class)
      fun parseFromJson(jsonObject: JSONObject): StagedPaymentCap? {
        if (jsonObject.isNull("stagedPaymentCap")) {
          return null
        }
        val stagedLimitJson = jsonObject.getJSONObject("stagedPaymentCap")
        val stagedLimit = StagedPaymentCap()
        // length() counts every key in the object, including ones not named "stageN", and it sets
        // the highest stage number tried.
        val count = stagedLimitJson.length()
        // Probes "stage1" up to "stage<count>"; for example, keys stage1, stage2 and stage3 give
        // count 3 and a map of 1, 2 and 3. Missing numbers within that range are skipped without
        // error.
        for (i in 1..count) {
          if (!stagedLimitJson.isNull("stage$i")) {
            val stageJson = stagedLimitJson.getJSONObject("stage$i")
            stagedLimit.stages[i] = Stage.parseFromJson(stageJson)
          }
        }
        return stagedLimit
      }
    }
  }

  class Stage {
    var text = Text()
    var cap: Cap? = null
    override fun toString(): String {
      return "Stage(text='" + text + '\''.toString() + ", cap=" + cap + ')'.toString()
    }

    companion object {
      @Throws(JSONException::class)
      fun parseFromJson(stageObject: JSONObject): Stage {
        val stage = Stage()
        stage.text = Text.parseFromJson(stageObject)
        stage.cap = Cap.parseFromJson(stageObject)
        return stage
      }
    }
  }

  class Text {
    var staged = ""
    var alert = ""
    var executed = ""
    var restricted = ""

    override fun toString(): String {
      return "Text(staged='$staged', alert='$alert', executed='$executed', restricted='$restricted')"
    }

    companion object {
      @Throws(JSONException::class)
      fun parseFromJson(jsonObject: JSONObject): Text {
        // A missing "text" object yields a Text whose four messages are all empty strings, so
        // callers never see a null Text.
        return if (jsonObject.isNull("text")) {
          Text()
        } else {
          val textJsonObject = jsonObject.getJSONObject("text")
          val text = Text()
          if (!textJsonObject.isNullOrEmpty("staged")) {
            text.staged = textJsonObject.getString("staged")
          }
          if (!textJsonObject.isNullOrEmpty("alert")) {
            text.alert = textJsonObject.getString("alert")
          }
          if (!textJsonObject.isNullOrEmpty("executed")) {
            text.executed = textJsonObject.getString("executed")
          }
          if (!textJsonObject.isNullOrEmpty("restricted")) {
            text.restricted = textJsonObject.getString("restricted")
          }
          text
        }
      }
    }
  }

  class Cap {
    /**
     * Amounts that are missing or skipped by the check stay 0.0, which equals UNLIMITED below
     * rather than DISABLE.
     */
    var single = 0.0
    var daily = 0.0
    var weekly = 0.0
    var monthly = 0.0

    override fun toString(): String {
      return "Purchase(single=$single, daily=$daily, weekly=$weekly, monthly=$monthly)"
    }

    companion object {
      /**
       * Negative sentinel kept apart from UNLIMITED; parsing stores any numeric value as given and
       * never checks against either constant.
       */
      const val DISABLE = -1.0
      const val UNLIMITED = 0.0
      @Throws(JSONException::class)
      fun parseFromJson(jsonObject: JSONObject): Cap? {
        if (jsonObject.isNull("cap")) {
          return null
        }
        val capJson = jsonObject.getJSONObject("cap")
        val cap = Cap()
        if (!capJson.isNullOrEmpty("single")) {
          cap.single = capJson.getDouble("single")
        }
        if (!capJson.isNullOrEmpty("daily")) {
          cap.daily = capJson.getDouble("daily")
        }
        if (!capJson.isNullOrEmpty("weekly")) {
          cap.weekly = capJson.getDouble("weekly")
        }
        if (!capJson.isNullOrEmpty("monthly")) {
          cap.monthly = capJson.getDouble("monthly")
        }
        return cap
      }
    }
  }

  companion object {
    const val TAG = "GPCComplianceConfig"
    /**
     * The JSONObject constructor throws JSONException on malformed text, so non-JSON input follows
     * the same catch path as a badly typed field and returns null.
     */
    fun parseFromJson(json: String): GPCComplianceConfig? {
      return try {
        val configJson = JSONObject(json)
        val config = GPCComplianceConfig()
        if (!configJson.isNullOrEmpty("on")) {
          config.on = configJson.getInt("on") != 0
        }
        // The section parsers share no state and each reads a different key, so their order
        // affects only which exception surfaces first.
        config.realNameConfig = RealNameConfig.parseFromJson(configJson)
        config.verifyingConfig = VerifyingConfig.parseFromJson(configJson)
        config.minorsComplianceConfig = MinorsComplianceConfig.parseFromJson(configJson)
        config.guestComplianceConfig = GuestComplianceConfig.parseFromJson(configJson)
        config
      } catch (e: JSONException) {
        // Logs with an empty message and the exception attached; the caller learns of the failure
        // only through the null result.
        LogUtils.e(TAG, "", e)
        null
      }
    }
  }
}
