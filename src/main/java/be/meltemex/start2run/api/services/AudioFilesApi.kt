/*
 * Retrofit calls that stream audio downloads from caller-supplied absolute URLs; @Streaming leaves
 * bodies unbuffered, and wrapping them in Response lets callers check HTTP status themselves
 * rather than receive errors.
 */
package be.meltemex.start2run.api.services

import io.reactivex.Single

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface AudioFilesApi {

    @GET
    @Streaming
    fun downloadAudioIntro(@Url fileUrl: String): Single<Response<ResponseBody>>

    @GET
    @Streaming
    fun downloadAudioName(@Url url: String): Single<Response<ResponseBody>>

    @GET
    @Streaming
    fun downloadAudioPackage(@Url url: String): Single<Response<ResponseBody>>
}
