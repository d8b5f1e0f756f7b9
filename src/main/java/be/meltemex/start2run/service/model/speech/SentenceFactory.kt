/*
 * Loads spoken-sentence definitions from a sentences.json file, found in the first "audio_" folder
 * of the audio package, and picks a random sentence for an event. parseSentences runs on
 * construction and reads only the first root object of the JSON array. It builds shared rules once
 * (word genders, hundred-separated ranges and the and-separator flag) and passes them to every
 * info part. Each event's sentences become Sentence objects made of resource and info parts, and
 * one introduction sentence is added at the end. getRandomSentenceForSpeechEvent parses again when
 * the list is empty, then draws among the matching sentences weighted by priority.
 */
package be.meltemex.start2run.service.model.speech

import android.content.Context
import be.meltemex.start2run.model.ITrainingSession
import be.meltemex.start2run.utils.AudioFilesHelper
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.nio.channels.FileChannel
import java.nio.charset.Charset
import java.util.LinkedList
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SentenceFactory(context: Context) {
    private val audioFilesHelper = AudioFilesHelper(context)
    /**
     * Replaced as a whole by parseSentences; stays empty when the file is missing, the JSON fails
     * or the array has no first object.
     */
    private var sentences = listOf<Sentence>()
    init {
        parseSentences()
    }

    private fun parseSentences() {
        // When listFiles returns null or nothing matches, the folder is null and sentences.json is
        // resolved by its bare name.
        val audioFolder = audioFilesHelper.getAudioPackageFile(AudioFilesHelper.AUDIO_PACKAGE_VERSION).listFiles()
            ?.firstOrNull { file: File -> file.name.startsWith("audio_") }
        val sentencesFile = File(audioFolder, "sentences.json")

        try {
            val sentencesJSON = FileInputStream(sentencesFile).use { sentencesStream ->
                val channel = sentencesStream.channel
                // The whole file is mapped read-only and decoded with the platform default
                // charset.
                val buffer = channel.map(
                    FileChannel.MapMode.READ_ONLY,
                    0,
                    channel.size()
                )
                Charset.defaultCharset().decode(buffer).toString()
            }
            val jsonSentences = JSONArray(sentencesJSON)
            // Only the first element of the top-level array is used; an empty array leaves
            // sentences untouched.
            val rootJsonObj = getJsonObjectList(jsonSentences).firstOrNull()
            rootJsonObj?.let {
                val language = it.getString("language")
                val configurationJson = it.optJSONObject("configuration")

                val genderPreferencesJson = configurationJson?.optJSONObject("genders")
                // getMap has already dropped empty values; pairs whose word or gender has no
                // matching API value are discarded.
                val genderPreferences = genderPreferencesJson?.run { getMap(this) } ?: mapOf()
                val wordsGendersPreferences = genderPreferences.mapNotNull {
                    val word = WordGender.Word.findByApiValue(it.key)
                    val gender = word?.let { _ -> WordGender.Gender.findByApiValue(it.value) }
                    if (word != null && gender != null) WordGender(word, gender)
                    else null
                }

                val rulesJson = configurationJson?.optJSONObject("rules")
                val separatedRanges = rulesJson?.optJSONArray("hundred_separated_ranges")
                    ?.run { getJsonArrayList(this)}
                    ?: listOf<JSONArray>()
                // Each range needs at least two ints: [1100, 1999] gives 1100..1999, extra
                // elements are ignored and shorter arrays are skipped. A non-array or non-int
                // element throws JSONException and aborts the whole parse.
                val hundredSeparatedRanges = separatedRanges
                    .map {
                        getIntList(it)
                    }.mapNotNull {
                        val start = it.firstOrNull() ?: return@mapNotNull null
                        val end = it.getOrNull(1) ?: return@mapNotNull null
                        IntRange(start, end)
                    }
                // Defaults to true when the rules object or the key is absent.
                val hasAndSeparator = rulesJson?.optBoolean("has_and_separator", true) ?: true

                sentences = getJsonObjectList(rootJsonObj, "events").flatMap { event ->
                    val speechEvent = SpeechEvent.findByName(event.getString("event_name")) ?: return@flatMap listOf()
                    getJsonObjectList(event, "sentences").mapNotNull { sentence ->
                        val numberOfFiles = sentence.optInt("numberOfFiles", 0)
                        val priority = sentence.getInt("priority")
                        val sentenceParts = getJsonObjectList(sentence, "parts").map { part ->
                            val name = part.getString("name")
                            // Any type other than "resource" is read as an info part, whose name
                            // must match a SentenceInfoType.
                            if (part.getString("type") == "resource") ResourceSentencePart(name)
                            else SentenceInfoType.findByName(name)?.let { infoType ->
                                InfoSentencePart(infoType, numberOfFiles, language, wordsGendersPreferences, hundredSeparatedRanges, hasAndSeparator)
                            }
                        }
                        // One unknown info name drops the entire sentence instead of playing it
                        // with a gap.
                        return@mapNotNull if (sentenceParts.all { sentencePart -> sentencePart != null }) {
                            Sentence(priority, LinkedList(sentenceParts.filterNotNull()), speechEvent)
                        } else null
                    }
                }.toMutableList()
                // Added whenever a root object exists, with priority 1 and 1 as its file count.
                sentences += Sentence(1, LinkedList(listOf(
                    InfoSentencePart(SentenceInfoType.INTRODUCTION, 1, language, wordsGendersPreferences, hundredSeparatedRanges, hasAndSeparator))),
                    SpeechEvent.INTRODUCTION
                )
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun getJsonObjectList(jsonObject: JSONObject, arrayName: String): List<JSONObject> {
        return jsonObject.optJSONArray(arrayName)?.run { getJsonObjectList(this)} ?: listOf()
    }

    private fun getJsonObjectList(jsonArray: JSONArray): List<JSONObject> = (0 until jsonArray.length()).map {
        jsonArray.getJSONObject(it)
    }

    private fun getJsonArrayList(jsonArray: JSONArray): List<JSONArray> = (0 until jsonArray.length()).map {
        jsonArray.getJSONArray(it)
    }

    private fun getIntList(jsonArray: JSONArray): List<Int> = (0 until jsonArray.length()).map {
        jsonArray.getInt(it)
    }

    /**
     * Keeps the order the keys come out of the JSON object; optString turns non-string values into
     * text and yields an empty string for null, which is skipped.
     */
    private fun getMap(jsonObject: JSONObject): Map<String, String> = LinkedHashMap<String, String>().apply {
        val keys = jsonObject.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val value = jsonObject.optString(key)
            if (key != null && value.isNotEmpty()) put(key, value)
        }
    }

    /**
     * Each matching sentence is repeated priority times before the draw, so priorities 1 and 3
     * give chances of 1/4 and 3/4. Priority 0 or below is never picked, and null is returned when
     * nothing matches.
     */
    fun getRandomSentenceForSpeechEvent(event: SpeechEvent, session: ITrainingSession): Sentence? {
        if(sentences.isEmpty()) parseSentences()
        return sentences
                .filter { event == it.speechEvent && it.isSupported(session) }
                .map { sentence -> (0 until sentence.priority).map { sentence } }
                .flatten()
                .randomOrNull()
    }
}
