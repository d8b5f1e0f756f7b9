/*
 * Retrofit calls that move raw files to and from caller-supplied full URLs, plus two fixed paths
 * that return lists of AppUpdateInfo.
 */
package be.meltemex.start2run.api.services

import be.meltemex.start2run.model.AppUpdateInfo

import io.reactivex.Completable
import io.reactivex.Single

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Url

interface FilesApi {

    @PUT
    fun uploadFile(@Url storageUrl: String, @Body traceFile: RequestBody): Completable

    @GET
    fun downloadFile(@Url fileUrl: String): Single<ResponseBody>

    @GET("messages/start2run.json")
    fun getAppUpdateInfo(): Single<List<AppUpdateInfo>>

    @GET("messages/start2run-staging.json")
    fun getAppUpdateInfoStaging(): Single<List<AppUpdateInfo>>
}
