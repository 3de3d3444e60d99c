/*
 * Tries a list of image header parsers in order to find an image's EXIF orientation or its type,
 * from an InputStream, a ByteBuffer or a file descriptor. Each public entry wraps its source in a
 * small reader, an OrientationReader or a TypeReader, that prepares and restores the source around
 * one parser call. getOrientationInternal or getTypeInternal then loops over the parsers with that
 * reader. A stream is marked once and reset after every parser, and a descriptor is rewound and
 * reopened for every parser, so each parser starts reading at the image's first byte.
 */
package com.bumptech.glide.load;

import android.os.Build;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * The class that delegates to a list of {@link com.bumptech.glide.load.ImageHeaderParser}s to parse
 * headers for the given types of resource.
 */
public final class ImageHeaderParserHelper {

  /**
   * Orientation from a file descriptor. Each parser gets a new stream over the descriptor, and the
   * rewinder's rewindAndGet() is called again in finally after every attempt, whether the parser returned or
   * threw.
   */
  @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
  public static int getOrientation(
          @NonNull List<ImageHeaderParser> parsers,
      @NonNull final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder,
      @NonNull final ArrayPool byteArrayPool)
      throws IOException {
    // Each parser gets a fresh stream built by the reader below, so what one parser consumed never
    // affects the next.
    return getOrientationInternal(
        parsers,
        new OrientationReader() {
          @Override
          public int getOrientation(ImageHeaderParser parser) throws IOException {
            // Stays null if rewindAndGet or a stream constructor throws; finally then skips the
            // close but still rewinds.
            InputStream is = null;
            // rewindAndGet comes before the stream is opened, so every parser starts at the first
            // byte of the file, whatever earlier parsers read.
            try {
              is =
                  new RecyclableBufferedInputStream(
                      new FileInputStream(
                          parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()),
                      byteArrayPool);
              // The same pool backs the buffering wrapper and is handed to the parser.
              return parser.getOrientation(is, byteArrayPool);
            } finally {
              if (is != null) {
                try {
                  is.close();
                } catch (IOException e) {
                  // The read has already completed, so a failure to close is ignored.
                }
              }
              // Runs after the stream is closed, even when parsing threw.
              parcelFileDescriptorRewinder.rewindAndGet();
            }
          }
        });
  }

  /**
   * Returns the orientation for the image in the given InputStream, or -1 if the orientation
   * could not be determined or none of the handlers could parse the orientation.
   *
   * @param parsers The list of image type parsers that will attempt to return an orientation.
   * @param is The InputStream to parse the orientation from.
   * @param byteArrayPool pool passed to the parsers and to the buffering stream wrapper.
   */
  public static int getOrientation(
      @NonNull List<ImageHeaderParser> parsers, @Nullable InputStream is, @NonNull final ArrayPool byteArrayPool)
      throws IOException {
    // A null stream yields -1 without consulting any parser.
    if (is == null) {
      return ImageHeaderParser.UNKNOWN_ORIENTATION;
    }
    // Every parser is followed by reset(), so the stream must support mark. A stream without it is
    // wrapped in a pooled buffered stream.
    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }
    // Ensures we can reread enough data to fully rewind after parsing the orientation.
    final InputStream finalIs = is;
    // 5mb.
    final int MARK_LIMIT = 5 * 1024 * 1024;
    // 5 * 1024 * 1024 = 5,242,880 bytes. If a parser reads past this before reset, the mark may be
    // invalidated and reset can fail.
    is.mark(MARK_LIMIT);
    // The mark was set once above, so every reset in the reader returns the stream to this same
    // starting point.
    return getOrientationInternal(
        parsers,
        new OrientationReader() {
          @Override
          public int getOrientation(ImageHeaderParser parser) throws IOException {
            try {
              // All parsers share finalIs and the same pool, so the reset below is the only thing
              // that separates their reads.
              return parser.getOrientation(finalIs, byteArrayPool);
            } finally {
              // Resetting in finally leaves the stream at the mark for the next parser and for the
              // caller, even after an exception.
              finalIs.reset();
            }
          }
        });
  }

  /**
   * Lets one loop serve both stream and file-descriptor sources for orientation.
   */
  public interface OrientationReader {
    /**
     * Returns one parser's orientation, or -1, and does that parser's source setup and cleanup.
     */
    int getOrientation(ImageHeaderParser parser) throws IOException;
  }

  /**
   * Parsers are tried in list order, and the first result other than -1 wins. An empty list, or
   * all parsers returning -1, gives -1. A parser exception propagates and stops the loop.
   */
  public static int getOrientationInternal(
          @NonNull List<ImageHeaderParser> parsers, OrientationReader reader)
      throws IOException {
    //noinspection ForLoopReplaceableByForEach
    for (int i = 0, size = parsers.size(); i < size; i++) {
      // size is read once, so the list is expected to stay unchanged while the loop runs.
      ImageHeaderParser imageHeaderParser = parsers.get(i);
      int orientation = reader.getOrientation(imageHeaderParser);
      // Example: parsers answering -1 and then 6 give 6 at once, and a third parser is never
      // asked.
      if (orientation != ImageHeaderParser.UNKNOWN_ORIENTATION) {
        return orientation;
      }
    }
    return ImageHeaderParser.UNKNOWN_ORIENTATION;
  }

  /**
   * Returns the type of the image read from the given file descriptor, or {@link
   * ImageHeaderParser.ImageType#UNKNOWN} if none of the parsers could determine it.
   *
   * @param parsers The list of image type parsers that will attempt to return a type.
   */
  @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
  @NonNull
  public static ImageHeaderParser.ImageType getType(
          @NonNull final List<ImageHeaderParser> parsers,
      @NonNull final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder,
      @NonNull final ArrayPool byteArrayPool)
      throws IOException {
    // Same per-parser stream handling as the orientation variant, but asks each parser for the
    // image type.
    return getTypeInternal(
        parsers,
        new TypeReader() {
          @Override
          public ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException {
            // Null until the stream is built, so finally closes only a stream that exists but
            // always rewinds.
            InputStream is = null;
            try {
              is =
                  new RecyclableBufferedInputStream(
                      new FileInputStream(
                          parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()),
                      byteArrayPool);
              // Unlike the orientation variant, only the stream is passed; the pool serves just
              // the buffering wrapper.
              return parser.getType(is);
            } finally {
              if (is != null) {
                try {
                  is.close();
                } catch (IOException e) {
                  // The read has already completed, so a failure to close is ignored.
                }
              }
              // Rewound after each attempt too, leaving the descriptor at its start for the caller
              // once the loop returns or throws.
              parcelFileDescriptorRewinder.rewindAndGet();
            }
          }
        });
  }

  /**
   * Returns the type of the image in the given InputStream, or {@link
   * ImageHeaderParser.ImageType#UNKNOWN} if none of the parsers could determine it.
   *
   * @param parsers The list of image type parsers that will attempt to return a type.
   * @param is The InputStream to parse the type from.
   * @param byteArrayPool pool used by the buffering stream wrapper.
   */
  @NonNull
  public static ImageHeaderParser.ImageType getType(
      @NonNull List<ImageHeaderParser> parsers, @Nullable InputStream is, @NonNull final ArrayPool byteArrayPool)
      throws IOException {
    // A null stream yields UNKNOWN without consulting any parser.
    if (is == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }
    // A stream without mark support is wrapped in a pooled buffered stream, since every parser
    // attempt ends in reset.
    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }
    // Ensures we can reread enough data to fully rewind after parsing the type.
    final InputStream finalIs = is;
    // 5mb.
    final int MARK_LIMIT = 5 * 1024 * 1024;
    // Up to 5,242,880 bytes can be read again after reset; the mark is set once, before any parser
    // runs.
    is.mark(MARK_LIMIT);
    return getTypeInternal(
        parsers,
        new TypeReader() {
          @Override
          public ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException {
            try {
              // Each parser reads the shared stream from the mark, and the reset in finally puts
              // it back even when getType throws.
              return parser.getType(finalIs);
            } finally {
              finalIs.reset();
            }
          }
        });
  }

  /**
   * Returns the type of the image in the Buffer, or {@link ImageHeaderParser.ImageType#UNKNOWN}
   * if none of the parsers could determine it.
   *
   * @param parsers The list of image type parsers that will attempt to return a type.
   */
  @NonNull
  public static ImageHeaderParser.ImageType getType(
          @NonNull List<ImageHeaderParser> parsers, @Nullable final ByteBuffer byteBuffer)
      throws IOException {
    // A null buffer yields UNKNOWN without consulting any parser.
    if (byteBuffer == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }

    // Same first-non-UNKNOWN loop as the stream variants, but with no setup or cleanup around each
    // parser.
    return getTypeInternal(
        parsers,
        new TypeReader() {
          @Override
          public ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException {
            // Every parser receives the same buffer object; nothing here restores its position
            // between attempts.
            return parser.getType(byteBuffer);
          }
        });
  }

  /**
   * One parser's type lookup, with whatever setup and cleanup its source needs, as called by
   * getTypeInternal.
   */
  public interface TypeReader {
    ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException;
  }

  /**
   * Parsers are tried in list order, and the first result other than UNKNOWN wins. An empty list
   * gives UNKNOWN, and a parser exception propagates.
   */
  @NonNull
  public static ImageHeaderParser.ImageType getTypeInternal(
          @NonNull List<ImageHeaderParser> parsers, TypeReader reader)
      throws IOException {
    //noinspection ForLoopReplaceableByForEach
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser imageHeaderParser = parsers.get(i);
      ImageHeaderParser.ImageType type = reader.getType(imageHeaderParser);
      // Example: UNKNOWN from the first parser and JPEG from the second give JPEG, and later
      // parsers are skipped.
      if (type != ImageHeaderParser.ImageType.UNKNOWN) {
        return type;
      }
    }
    return ImageHeaderParser.ImageType.UNKNOWN;
  }
}
