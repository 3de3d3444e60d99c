/*
 * Calls Glide's ImageHeaderParserHelper.getType with two parsers in order: SKIMMER, which consumes
 * bytes and always answers UNKNOWN, then DefaultImageHeaderParser. For a stream, the helper must
 * hand each parser the data from its start, so the PNG is still found after SKIMMER has read, even
 * when the stream cannot mark. For a buffer, it returns the first known type, and UNKNOWN when no
 * parser knows it.
 */
package com.bumptech.glide.load;

import static org.junit.Assert.assertEquals;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ImageHeaderParserHelper asks a list of Glide header parsers for an image's type (Glide logs through android.util.Log). */
@RunWith(RobolectricTestRunner.class)
public class ImageHeaderParserHelperTest {
    /**
     * Filled by the static block below; any byte not set there stays 0.
     */
    static final byte[] PNG = new byte[33];
    static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 16, 'J', 'F', 'I', 'F', 0};

    static {
        byte[] head = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13, 'I', 'H', 'D', 'R'};
        System.arraycopy(head, 0, PNG, 0, head.length);
        PNG[24] = 8; // bit depth
        PNG[25] = 2; // colour type: RGB, no alpha
    }

    /** A parser that reads a few bytes and knows no type, to show the stream is rewound for the next one. */
    static final ImageHeaderParser SKIMMER = new ImageHeaderParser() {
        public ImageType getType(InputStream is) throws IOException {
            // If the helper passed this stream on without rewinding it, the default parser would
            // start ten bytes in and miss the PNG.
            is.read(new byte[10]);
            return ImageType.UNKNOWN;
        }

        public ImageType getType(ByteBuffer byteBuffer) {
            return ImageType.UNKNOWN;
        }

        public int getOrientation(InputStream is, ArrayPool byteArrayPool) {
            return -1;
        }

        public int getOrientation(ByteBuffer byteBuffer, ArrayPool byteArrayPool) {
            return -1;
        }
    };

    /**
     * SKIMMER comes first, so the default parser always sees a stream that has already been read
     * from.
     */
    final List<ImageHeaderParser> parsers = Arrays.asList(SKIMMER, new DefaultImageHeaderParser());

    @Test
    public void findsPngInAStreamWithoutMarkAndRewindsItForEachParser() throws IOException {
        // With markSupported false, Glide's helper wraps the stream in its own buffered stream and
        // marks that one, instead of marking this stream.
        InputStream noMark = new FilterInputStream(new ByteArrayInputStream(PNG)) {
            @Override
            public boolean markSupported() {
                return false;
            }
        };
        assertEquals(ImageType.PNG, ImageHeaderParserHelper.getType(parsers, noMark, new LruArrayPool()));
        // Glide's helper returns UNKNOWN for a null stream without asking any parser.
        assertEquals(ImageType.UNKNOWN, ImageHeaderParserHelper.getType(parsers, (InputStream) null, new LruArrayPool()));
    }

    @Test
    public void findsJpegInABufferAndUnknownWhenNoParserKnowsIt() throws IOException {
        assertEquals(ImageType.JPEG, ImageHeaderParserHelper.getType(parsers, ByteBuffer.wrap(JPEG)));
        // These eight bytes match no known signature; both parsers answer UNKNOWN, so the helper
        // does too.
        assertEquals(ImageType.UNKNOWN, ImageHeaderParserHelper.getType(parsers, ByteBuffer.wrap(new byte[] {1, 2, 3, 4, 5, 6, 7, 8})));
        // With an empty parser list there is nobody to ask, so even a valid JPEG gives UNKNOWN.
        assertEquals(ImageType.UNKNOWN, ImageHeaderParserHelper.getType(Collections.emptyList(), ByteBuffer.wrap(JPEG)));
    }
}
