/*
 * Builds the Fresco pipeline config: Java decoding with buffer memory chunks, and a network
 * fetcher backed by the shared OkHttp client. For each image, fetch builds a GET for the request's
 * URI, ties pipeline cancellation to cancelling the OkHttp call, and enqueues it. The async
 * callback then hands the body stream and length to Fresco's callback, or reports failure or
 * cancellation.
 */
package com.cyrevel.fresco;

import android.content.Context;

import com.cyrevel.http.OkHttp3Utils;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The Fresco pipeline of the app. Images are decoded in Java (no native code), and downloads go
 * through OkHttp3Utils' client, so the "wisdom.server" setting applies to image loads too.
 */
public class ImageLoaderConfig {

    public static ImagePipelineConfig getImagePipelineConfig(Context context) {
        ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context)
                .setNetworkFetcher(new OkHttpNetworkFetcher(OkHttp3Utils.getClient()))
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY);
        builder.experiment().setNativeCodeDisabled(true);
        return builder.build();
    }

    /**
     * Fetches http(s) images with OkHttp and hands the body stream to the pipeline.
     */
    private static class OkHttpNetworkFetcher extends BaseNetworkFetcher<FetchState> {
        private final OkHttpClient client;

        OkHttpNetworkFetcher(OkHttpClient client) {
            this.client = client;
        }

        @Override
        public FetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext producerContext) {
            return new FetchState(consumer, producerContext);
        }

        @Override
        public void fetch(FetchState fetchState, final NetworkFetcher.Callback callback) {
            Request request = new Request.Builder().url(fetchState.getUri().toString()).get().build();
            final Call call = client.newCall(request);
            // Registered before enqueue, so a cancelled image request cancels the HTTP call;
            // OkHttp then reports that call in onFailure with isCanceled() true.
            fetchState.getContext().addCallbacks(new BaseProducerContextCallbacks() {
                @Override
                public void onCancellationRequested() {
                    call.cancel();
                }
            });
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    ResponseBody body = response.body();
                    try {
                        // A non-2xx status or a missing body is reported as a failure naming the
                        // code and URL, so an error page is not handed to the decoder.
                        if (!response.isSuccessful() || body == null) {
                            callback.onFailure(new IOException("Unexpected HTTP code " + response.code()
                                    + " for " + response.request().url()));
                            return;
                        }
                        long length = body.contentLength();
                        // OkHttp gives -1 for an unknown content length, and that is passed on as
                        // 0.
                        callback.onResponse(body.byteStream(), length < 0 ? 0 : (int) length);
                    } catch (Exception e) {
                        callback.onFailure(e);
                    } finally {
                        // The body is closed after callback.onResponse returns, so the stream can
                        // only be read during that call.
                        if (body != null) {
                            body.close();
                        }
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    // A cancelled call arrives here as an IOException and is reported as a
                    // cancellation, not an error.
                    if (call.isCanceled()) {
                        callback.onCancellation();
                    } else {
                        callback.onFailure(e);
                    }
                }
            });
        }
    }
}
