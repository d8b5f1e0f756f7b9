/*
 * Holds a training intro URL together with an OkHttp ResponseBody.
 */
package be.meltemex.start2run.api.model

import okhttp3.ResponseBody

class TrainingIntroResponse(val trainingIntroUrl: String, val responseBody: ResponseBody)
