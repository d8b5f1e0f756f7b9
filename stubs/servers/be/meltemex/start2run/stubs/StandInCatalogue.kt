package be.meltemex.start2run.stubs

import be.meltemex.start2run.api.model.PromotionInfo
import be.meltemex.start2run.model.AppUpdateInfo
import be.meltemex.start2run.model.Article
import be.meltemex.start2run.model.Bundle
import be.meltemex.start2run.model.Coach
import be.meltemex.start2run.model.IMedal
import be.meltemex.start2run.model.Image
import be.meltemex.start2run.model.LimitType
import be.meltemex.start2run.model.PeriodType
import be.meltemex.start2run.model.Segment
import be.meltemex.start2run.utils.SerializationHelper
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Base64
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * The catalogue of the Start2Run API stand-in ([StandInApi]), read from its one data file
 * (`stubs/data/start2run-standin.json`): coaches, schemes with their trainings, bundles, articles, promotions,
 * medals, treadmills, app-update info, the coach's chat scripts and the audio package's file names.
 * The data file is in the API's own wire format where the app has a model for it (read with the app's
 * [SerializationHelper]); `{base}` in it stands for the stand-in's own url.
 */
class StandInCatalogue(
    @SerializedName("coaches") val coaches: List<Coach>,
    @SerializedName("scheme_categories") val categories: List<Category>,
    @SerializedName("bundles") val bundles: List<Bundle>,
    @SerializedName("articles") val articles: List<Article>,
    @SerializedName("promotions") val promotions: List<Promotion>,
    @SerializedName("medals") val medals: List<Medal>,
    @SerializedName("treadmills") val treadmills: List<Treadmill>,
    @SerializedName("app_update") val appUpdate: List<AppUpdateInfo>,
    @SerializedName("chat") val chat: Chat,
    @SerializedName("audio") val audio: Audio,
) {
    class Category(
        @SerializedName("id") val id: Int,
        @SerializedName("name") val name: String,
        @SerializedName("schemes") val schemes: List<Scheme>,
    )

    class Scheme(
        @SerializedName("id") val id: Int,
        @SerializedName("name") val name: String,
        @SerializedName("description") val description: String,
        @SerializedName("condition") val condition: String,
        @SerializedName("period_type") val periodType: PeriodType,
        @SerializedName("uses_heart_rates") val usesHeartRates: Boolean,
        @SerializedName("trainings") val trainings: List<Training>,
    )

    class Training(
        @SerializedName("id") val id: Int,
        @SerializedName("number") val number: Int,
        @SerializedName("name") val name: String,
        @SerializedName("description") val description: String,
        @SerializedName("period") val period: Int,
        @SerializedName("limit_type") val limitType: LimitType,
        @SerializedName("limit") val limit: Int?,
        @SerializedName("audio_intro") val audioIntro: String?,
        @SerializedName("segments") val segments: List<Segment>,
    ) {
        // The segments' total: a time or a distance when all segments have that limit type
        val segmentsLimitType: LimitType
            get() = segments.map { it.limitType }.distinct().singleOrNull() ?: LimitType.NONE
        val segmentsLimit: Int
            get() = if (segmentsLimitType == LimitType.NONE) 0 else segments.sumOf { it.limit }
    }

    class Promotion(
        @SerializedName("id") val id: Int,
        @SerializedName("partner") val partner: String,
        @SerializedName("title") val title: String,
        @SerializedName("subtitle") val subtitle: String,
        @SerializedName("description") val description: String,
        @SerializedName("url") val url: String,
        @SerializedName("start_date") val startDate: String,
        @SerializedName("end_date") val endDate: String,
        @SerializedName("image") val image: Image,
        @SerializedName("promotion_instructions") val instructions: List<PromotionInfo>,
        @SerializedName("promotion_conditions") val conditions: List<PromotionInfo>,
        // One code for everybody when unlimited, else each code goes to one user
        @SerializedName("codes") val codes: List<String>,
        @SerializedName("is_unlimited") val isUnlimited: Boolean,
    )

    class Medal(
        @SerializedName("id") val id: Int,
        @SerializedName("title") val title: String,
        @SerializedName("description") val description: String,
        @SerializedName("category") val category: IMedal.Category,
        @SerializedName("image") val image: Image,
        @SerializedName("inactive_image") val inactiveImage: Image,
        @SerializedName("rule") val rule: MedalRule,
    )

    /** Earned by a run: the n-th run, one run of at least a distance (m) or a time (s), or a total distance (m). */
    class MedalRule(
        @SerializedName("sessions") val sessions: Int?,
        @SerializedName("distance") val distance: Float?,
        @SerializedName("effective_time") val effectiveTime: Long?,
        @SerializedName("total_distance") val totalDistance: Float?,
    )

    class Treadmill(@SerializedName("id") val id: Long, @SerializedName("name") val name: String)

    /**
     * The coach's chat: what an app action (home:open, coach:ask, session:end) starts, and the scripts, each a few
     * coach lines of which the last may offer options; an option leads to the script named by its "next".
     */
    class Chat(
        @SerializedName("app_actions") val appActions: Map<String, String>,
        @SerializedName("scripts") val scripts: Map<String, List<ChatLine>>,
    ) {
        fun option(id: Int): ChatOptionData? =
            scripts.values.flatten().flatMap { it.options.orEmpty() }.firstOrNull { it.id == id }
    }

    class ChatLine(
        @SerializedName("text") val text: String,
        @SerializedName("action_type") val actionType: String?,
        @SerializedName("action") val action: String?,
        @SerializedName("options") val options: List<ChatOptionData>?,
    )

    class ChatOptionData(
        @SerializedName("id") val id: Int,
        @SerializedName("text") val text: String,
        @SerializedName("next") val next: String?,
    )

    /**
     * The coach audio package (a zip per coach, folder `audio_<locale>/` with `sentences.json` and `<locale>_<name>.m4a`
     * files), the user-name audio files that exist, and the package version that is served.
     * In [sentences] and [files], `{lang}` stands for the coach's locale.
     */
    class Audio(
        @SerializedName("version") val version: String,
        @SerializedName("files") val files: List<String>,
        @SerializedName("numbers") val numbers: List<Int>,
        @SerializedName("names") val names: List<String>,
        @SerializedName("sentences") val sentences: JsonObject,
    )

    val schemes: List<Scheme> get() = categories.flatMap { it.schemes }
    val trainings: List<Training> get() = schemes.flatMap { it.trainings }

    fun coach(id: Int?): Coach? = coaches.firstOrNull { it.id == id }
    fun scheme(id: Int): Scheme? = schemes.firstOrNull { it.id == id }
    fun training(id: Int?): Training? = trainings.firstOrNull { it.id == id }
    fun schemeOf(training: Training): Scheme = schemes.first { training in it.trainings }

    /** The audio package of a coach: a zip of blank audio files and the sentences in the coach's language. */
    fun audioPackage(coach: Coach): ByteArray {
        val lang = coach.language
        val sentences = JsonParser.parseString(audio.sentences.toString().replace("{lang}", lang)).asJsonObject
        sentences.addProperty("language", lang)
        val resources = sentences.getAsJsonArray("events").flatMap { event ->
            event.asJsonObject.getAsJsonArray("sentences").flatMap { it.asJsonObject.getAsJsonArray("parts") }
        }.map { it.asJsonObject }.filter { it["type"].asString == "resource" }.map { it["name"].asString }
        val tips = sentences.getAsJsonArray("events").flatMap { it.asJsonObject.getAsJsonArray("sentences") }
            .maxOfOrNull { it.asJsonObject["numberOfFiles"]?.asInt ?: 0 } ?: 0
        val names = audio.files.map { "${lang}_$it" } +
            (audio.numbers[0]..audio.numbers[1]).map { "${lang}_num_$it" } +
            (0 until tips).map { "${lang}_sentence_${1000 + it}_part1" } + resources
        val folder = "audio_$lang/"
        return ByteArrayOutputStream().also { bytes ->
            ZipOutputStream(bytes).use { zip ->
                zip.putNextEntry(ZipEntry(folder))
                zip.putNextEntry(ZipEntry(folder + "sentences.json"))
                zip.write(JsonArray().apply { add(sentences) }.toString().toByteArray())
                names.distinct().forEach {
                    zip.putNextEntry(ZipEntry("$folder$it.m4a"))
                    zip.write(BLANK_AUDIO)
                }
            }
        }.toByteArray()
    }

    companion object {
        const val RESOURCE = "/start2run-standin.json"

        /** Reads the data file from the class path, with `{base}` made the stand-in's url. */
        fun load(baseUrl: String, resource: String = RESOURCE): StandInCatalogue {
            val text = StandInCatalogue::class.java.getResourceAsStream(resource)
                ?.use { it.readBytes().toString(Charsets.UTF_8) }
                ?: error("The stand-in's data file $resource is not on the class path")
            return SerializationHelper.provideSerializer()
                .fromJson(text.replace("{base}", baseUrl), StandInCatalogue::class.java)
        }

        /** A tenth of a second of silence (8 kHz, 8 bit, mono); the players read the format from the content. */
        val BLANK_AUDIO: ByteArray = ByteBuffer.allocate(44 + 800).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()); putInt(36 + 800); put("WAVE".toByteArray())
            put("fmt ".toByteArray()); putInt(16); putShort(1); putShort(1); putInt(8000); putInt(8000)
            putShort(1); putShort(8)
            put("data".toByteArray()); putInt(800)
            repeat(800) { put(0x80.toByte()) }
        }.array()

        /** A 1x1 pixel PNG, for every image url the stand-in hands out. */
        val BLANK_IMAGE: ByteArray = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="
        )
    }
}
