/*
 * Checks that the Gson instance from SerializationHelper reads and writes the API's JSON as the
 * app models expect: a paged list response, way point dates and a request with null fields.
 */
package be.meltemex.start2run.api

import be.meltemex.start2run.api.model.UpdateHeartRateBpmRequest
import be.meltemex.start2run.api.model.response_wrapper.ApiResponseWithMeta
import be.meltemex.start2run.api.model.response_wrapper.Meta
import be.meltemex.start2run.model.HeartRateTraceData
import be.meltemex.start2run.model.IntensityLevel
import be.meltemex.start2run.model.LimitType
import be.meltemex.start2run.model.Segment
import be.meltemex.start2run.utils.DateTimeUtil
import be.meltemex.start2run.utils.SerializationHelper
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SerializationTest {

    private val gson = SerializationHelper.provideSerializer()

    @Test
    fun responseBodyIsReadIntoTheAppModels() {
        val body = """{"data":[{"id":7,"type":"run","limit_type":"distance","limit":800,"intensity_level":"extensive","weight":2}],
            "meta":{"current_page":1,"from":1,"last_page":1,"path":"p","per_page":20,"to":1,"total":1}}"""
        // The TypeToken keeps the generic arguments that a class literal would lose.
        val type = object : TypeToken<ApiResponseWithMeta<List<Segment>, Meta>>() {}.type
        val response: ApiResponseWithMeta<List<Segment>, Meta> = gson.fromJson(body, type)

        val segment = response.data.single()
        assertEquals(LimitType.DISTANCE, segment.limitType)
        // The API's intensity names need not match the enum names; this pins the mapping.
        assertEquals(IntensityLevel.ENDURANCE, segment.intensityLevel)
        assertEquals(1, response.meta?.total)
    }

    @Test
    fun wayPointDatesAreReadAndWrittenInTheApiFormat() {
        val body = """{"active_times":[],"data":[{"heart_rate":150,"distance":12.5,"time":"2024-03-01T10:00:05.250+00:00"}]}"""
        val trace = gson.fromJson(body, HeartRateTraceData::class.java)

        val time = trace.data.single().time
        assertEquals(DateTimeUtil.parseApiWayPointDate("2024-03-01T10:00:05.250+00:00"), time)
        // Pins the parsed value as a Long, so a change in reading the fraction or offset fails
        // here.
        assertEquals(1_709_287_205_250L, time)
        // Written text is parsed back rather than compared, so only the instant must survive the
        // round trip.
        val written = JsonParser.parseString(gson.toJson(trace)).asJsonObject
        val writtenTime = written["data"].asJsonArray[0].asJsonObject["time"].asString
        assertEquals(time, DateTimeUtil.parseApiWayPointDate(writtenTime))
    }

    @Test
    fun heartRateRequestIsWrittenWithItsNullValues() {
        val json = JsonParser.parseString(gson.toJson(UpdateHeartRateBpmRequest(50, 190, null))).asJsonObject

        assertEquals(50, json["rest_heartbeat"].asInt)
        assertEquals(190, json["max_heartbeat"].asInt)
        // The key must be present with a JSON null, not left out.
        assertTrue(json.has("heartbeat_zones") && json["heartbeat_zones"].isJsonNull)
    }
}
