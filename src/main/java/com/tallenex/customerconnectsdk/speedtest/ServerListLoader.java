/*
 * Loads a list of test servers from XML, trying sources in order: an app asset named by url, then
 * the cache file if useCache is set, then a fixed HTTP endpoint. A network response is first
 * copied into the cache file, then rewound or replaced by a fresh read of that file before
 * parsing. The chosen stream is parsed into SpeedTestServer objects. Errors are logged and turn
 * into a null result rather than an exception, and the stream is closed on every path.
 */
package com.tallenex.customerconnectsdk.speedtest;

import android.content.Context;

import com.tallenex.customerconnectsdk.util.CCLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

class ServerListLoader {

    private final String url;

    private final boolean useCache;
    /**
     * Sent to the endpoint as the threads query parameter.
     */
    private final int threadCount;
    private WeakReference<Context> contextRef;


    ServerListLoader(String url, boolean useCache,Context context) {
        threadCount = 4;
        this.useCache = useCache;
        this.url = url;
        if(context!=null) {
            this.contextRef = new WeakReference<>(context.getApplicationContext());
        }
    }

    private Context getContext(){
        return (contextRef != null ? contextRef.get() : null);
    }

    /**
     * Returns the parsed list, or null when a request gets a non-200 status, a stream cannot be
     * opened or parsing throws.
     */
    public List<SpeedTestServer> loadServers() {
        InputStream input1 = null;
        try {
            Context context = getContext();
            // url is tried as an asset path first; a missing asset only logs and falls through.
            if (context != null && url != null) {
                try {
                    input1 = context.getAssets().open(url);
                } catch (Exception e) {
                    CCLog.d(getContext(),"File: " + url + " doesn't exist.");
                }
            }
            if (input1 == null) {
                // The cache is read only when no asset was found and useCache is set, but the
                // network path below writes the cache regardless of useCache.
                if (useCache) {
                    input1 = readCache(context);
                }

                if (input1 == null) {
                    HttpClient client = new DefaultHttpClient();
                    HttpGet httpGet = new HttpGet("http://c.speedtest.net/speedtest-servers-static.php?threads=" + threadCount);
                    HttpResponse response = client.execute(httpGet);
                    int statusCode = response.getStatusLine().getStatusCode();
                    if (statusCode != HttpStatus.SC_OK) {
                        // Thrown so the IOException handler logs it and loadServers returns null.
                        throw new IOException("Server list request returned status " + statusCode);
                    }

                    input1 = response.getEntity().getContent();

                    // writeCache reads the response to its end, so the stream has to be rewound or
                    // replaced before it can be parsed.
                    writeCache(input1, context);

                    if (input1.markSupported()) {
                        input1.reset();
                    } else {
                        // Re-reads the file just written; readCache returns null when the context
                        // is null or the file was not created.
                        input1 = readCache(context);
                    }

                }
            }

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();

            // Namespaces are off, so tags are matched by their plain names.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect it from the stream.
            parser.setInput(input1, null);

            return parseServers(parser);
        } catch (XmlPullParserException e) {
            CCLog.e(getContext(),"Xml Parser Error" + e.getMessage());
        } catch (IOException e) {
            CCLog.e(getContext(),"Xml Parser Error" + e.getMessage());
        } catch (Exception e) {
            CCLog.e(getContext(),"SpeedTestServers ERROR. Error Message: " + e.getMessage());
        } finally {
            if (input1 != null) {
                try {
                    input1.close();
                } catch (IOException e) {
                    CCLog.e(getContext(),"Error closing input stream" + e.getMessage());
                }
            }
        }
        return null;
    }

    /**
     * Walks parser events to the end of the document, creating one SpeedTestServer for each start
     * tag named server, matched case-insensitively. Attributes are read by position, not by name:
     * 0 url, 1 latitude, 2 longitude, 3 name, 4 country, 5 cc, 6 sponsor, 7 id, 8 host. Missing
     * trailing attributes leave those fields null. The list is created on START_DOCUMENT, the
     * parser's first event after setInput, so a document with no server tags yields an empty list.
     */
    private List<SpeedTestServer> parseServers(XmlPullParser parser) throws XmlPullParserException, IOException {

        List<SpeedTestServer> servers = null;
        SpeedTestServer server;

        int eventType = parser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    servers = new ArrayList<>();
                    break;
                case XmlPullParser.START_TAG:
                    if ("server".equalsIgnoreCase(parser.getName())) {
                        server = new SpeedTestServer();
                        if (parser.getAttributeCount() > 0) {
                            server.setUrl(parser.getAttributeValue(0));
                        }
                        if (parser.getAttributeCount() > 1) {
                            server.setLatitude(parser.getAttributeValue(1));
                        }
                        if (parser.getAttributeCount() > 2) {
                            server.setLongitude(parser.getAttributeValue(2));
                        }
                        if (parser.getAttributeCount() > 3) {
                            server.setName(parser.getAttributeValue(3));
                        }
                        if (parser.getAttributeCount() > 4) {
                            server.setCountry(parser.getAttributeValue(4));
                        }
                        if (parser.getAttributeCount() > 5) {
                            server.setCc(parser.getAttributeValue(5));
                        }
                        if (parser.getAttributeCount() > 6) {
                            server.setSponsor(parser.getAttributeValue(6));
                        }
                        if (parser.getAttributeCount() > 7) {
                            server.setId(parser.getAttributeValue(7));
                        }
                        if (parser.getAttributeCount() > 8) {
                            server.setHost(parser.getAttributeValue(8));
                        }
                        if (servers != null) {
                            servers.add(server);
                        }
                    }
                    break;
            }
            eventType = parser.next();
        }
        return servers;
    }


    /**
     * Copies the whole stream into a fixed file in the app's cache directory and leaves the stream
     * at its end. A null context, a missing directory and write errors are logged and ignored, so
     * the caller cannot tell whether the cache was written.
     */
    private void writeCache(InputStream input1, Context context) {
        if (context == null) {
            CCLog.e(null,"Cannot write to file. Context is null");
            return;
        }
        long start = System.currentTimeMillis();
        File cacheDir = context.getCacheDir();
        if (cacheDir != null) {
            // directory
            if (!cacheDir.isDirectory()) {
                // no file directory, ignore and done
            } else {
                final String filename = "speedtest-servers-static.php";
                File outFile = new File(cacheDir, filename);
                try {
                    // make sure there's a place to put it
                    boolean fileCreated;
                    // An existing file counts as created and is truncated when the output stream
                    // opens, so each download replaces the earlier copy.
                    if (!outFile.exists()) {
                        fileCreated = outFile.createNewFile();
                    } else {
                        fileCreated = true;
                    }

                    if (fileCreated) {
                        FileOutputStream output = new FileOutputStream(outFile);
                        byte[] buffer = new byte[4096];
                        int readBytes;
                        while ((readBytes = input1.read(buffer)) != -1) {
                            output.write(buffer, 0, readBytes);
                        }
                        output.close();
                        CCLog.d(context,"Uncompressed size " + input1.available() + " bytes");
                        CCLog.d(context,"Write to file " + filename + " done.");

                    } else {
                        CCLog.w(context,"File not created.");
                    }
                } catch (IOException e) {
                    CCLog.e(context,"writeToFile ERROR" + e.getMessage());
                }
            }
        }
        CCLog.d(context,"Write file speedtest-servers-static.php in " + (System.currentTimeMillis() - start) + "ms");
    }

    /**
     * Opens the cached server list if it exists, or returns null for a null context, a missing
     * directory or file, or an open error. The caller owns the returned stream and must close it.
     */
    private InputStream readCache(Context context) {
        if (context == null) {
            CCLog.e(null,"Cannot read from file. Context is null");
            return null;
        }
        long start = System.currentTimeMillis();
        File cacheDir = context.getCacheDir();
        InputStream output = null;
        if (cacheDir != null) {
            // directory
            if (!cacheDir.isDirectory()) {
                // no file directory, ignore and done
            } else {
                final String filename = "speedtest-servers-static.php";
                File outFile = new File(cacheDir, filename);
                try {
                    if (outFile.exists()) {
                        output = new FileInputStream(outFile);
                        CCLog.d(context,"Reading file speedtest-servers-static.ph done.");

                    } else {
                        CCLog.w(context,"Reading file speedtest-servers-static.ph not done.");
                    }
                } catch (Exception e) {
                    CCLog.e(context,"readFile ERROR",e);
                }
            }
        }
        CCLog.d(context,"Read file speedtest-servers-static.ph in " + (System.currentTimeMillis() - start) + "ms");
        return output;
    }

}
