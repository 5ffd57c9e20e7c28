/*
 * Decodes a GIF stream into a list of frames, each an opaque image the size of the logical screen
 * paired with its delay in milliseconds. read resets state and calls readHeader for the canvas
 * size and global palette, then readContents walks the blocks. Graphic control extensions store
 * disposal, transparency and delay for the next image. Each image is LZW-decoded into palette
 * indices and painted over a canvas prepared from the previous frame according to that frame's
 * disposal method. Frames are stored in order and read back with getFrame and getDelay, and a
 * nonzero status stops parsing at the next check.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

final class GifDecoder {

    private DataInputStream input;
    /**
     * Holds 0 while decoding succeeds, 1 after a format or read error, and 2 for a null stream.
     * The parsing loops stop once it is nonzero.
     */
    private int status;
    private int width;
    private int height;
    private boolean hasGlobalColorTable;
    private int globalColorTableSize;
    private int[] globalColorTable;
    private int[] localColorTable;
    private int[] activeColorTable;
    private int backgroundIndex;
    private int backgroundColor;
    private int prevBackgroundColor;
    private boolean hasLocalColorTable;
    private boolean interlaced;
    private int localColorTableSize;
    private int frameX;
    private int frameY;
    private int frameWidth;
    private int frameHeight;
    private int prevX;
    private int prevY;
    private int prevWidth;
    private int prevHeight;
    /**
     * These fields are static, so all decoders share them. previousImage holds the last composited
     * frame, which the next frame is drawn over.
     */
    private static Image currentImage;
    private static Image previousImage;
    /**
     * Holds one data sub-block. A size byte is at most 255, so 256 bytes always fit.
     */
    private byte[] block = new byte[256];
    private int blockSize = 0;
    private int disposalMethod = 0;
    /**
     * Disposal method of the frame already decoded, applied to the canvas before the next frame is
     * drawn. 0 means the next frame starts from a blank canvas.
     */
    private int lastDisposalMethod = 0;
    private boolean transparent = false;
    private int frameDelay = 0;
    private int transparentIndex;
    /**
     * LZW string table: entry k is the string at prefix[k] followed by the byte suffix[k]. GIF
     * codes are at most 12 bits, hence 4096 entries. pixelStack holds one decoded string in
     * reverse order.
     */
    private short[] prefix;
    private byte[] suffix;
    private byte[] pixelStack;
    /**
     * Palette indices for the current frame. The array is reused and grown only when a larger
     * frame arrives.
     */
    private byte[] pixelIndices;
    private int[] argb;
    private int[] previousArgb;
    private Vector frames;
    private int frameCount;

    /**
     * Returns the delay in milliseconds of frame n, or -1 when n is out of range. The result also
     * overwrites frameDelay.
     */
    public final int getDelay(int n) {
        this.frameDelay = -1;
        if (n >= 0 && n < this.frameCount) {
            GifFrame frame = (GifFrame) this.frames.elementAt(n);
            this.frameDelay = frame.delay;
        }
        return this.frameDelay;
    }

    public final int getFrameCount() {
        return this.frameCount;
    }

    public final Image getFirstFrame() {
        return this.getFrame(0);
    }

    /**
     * Returns null for an out-of-range index, including before read and when no frame was decoded.
     */
    public final Image getFrame(int n) {
        Image image = null;
        if (n >= 0 && n < this.frameCount) {
            GifFrame frame = (GifFrame) this.frames.elementAt(n);
            image = frame.image;
        }
        return image;
    }

    /**
     * Resets per-stream state, decodes every frame and closes a non-null stream before returning
     * the final status. Frames stored before an error stay available even when the status is
     * nonzero.
     */
    public final int read(DataInputStream stream) {
        this.status = 0;
        this.frameCount = 0;
        this.frames = new Vector();
        this.globalColorTable = null;
        this.localColorTable = null;
        // This reset means the first frame never draws over a previousImage left behind by another
        // stream.
        this.lastDisposalMethod = 0;

        if (stream != null) {
            this.input = stream;
            this.readHeader();
            if (!this.hasError()) {
                this.readContents();
                if (this.frameCount < 0) {
                    this.status = 1;
                }
            }
        } else {
            this.status = 2;
        }

        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
        return this.status;
    }

    private boolean hasError() {
        return this.status != 0;
    }

    /**
     * Returns 0 to 255, or -1 at end of stream, which is passed on without being flagged. Only an
     * IOException sets status.
     */
    private int readByte() {
        int ret = 0;
        try {
            ret = this.input.read();
        } catch (IOException e) {
            this.status = 1;
        }
        return ret;
    }

    /**
     * Reads one length-prefixed sub-block into block and returns the number of bytes read. The
     * loop is needed because read may return fewer bytes than requested. A block cut short by end
     * of stream sets status 1, and a size of 0 is a terminator that returns 0.
     */
    private int readBlock() {
        this.blockSize = this.readByte();
        int n = 0;
        if (this.blockSize > 0) {
            try {
                int count;
                while (n < this.blockSize) {
                    count = this.input.read(this.block, n, this.blockSize - n);
                    if (count == -1) {
                        break;
                    }
                    n += count;
                }
            } catch (IOException ignored) {
            }

            if (n < this.blockSize) {
                this.status = 1;
            }
        }
        return n;
    }

    /**
     * Reads ncolors RGB triples and returns opaque ARGB values in a 256-entry array, so any 8-bit
     * index stays in bounds and entries past ncolors stay 0. On a short read it returns null and
     * sets status 1.
     */
    private int[] readColorTable(int ncolors) {
        int nbytes = 3 * ncolors;
        int[] tab = null;
        byte[] c = new byte[nbytes];
        int i;
        int n = 0;
        try {
            // DataInputStream.readByte throws EOFException at end of stream, which ends the loop
            // early with n below nbytes.
            for (n = 0; n < nbytes; n++) {
                c[n] = this.input.readByte();
            }
        } catch (IOException ignored) {
        }

        if (n < nbytes) {
            this.status = 1;
        } else {
            tab = new int[256];
            int j = 0;

            int r;
            int g;
            int b;
            // Packs each triple with full alpha: r 0x12, g 0x34 and b 0x56 become 0xFF123456.
            for (i = 0; i < ncolors; tab[i++] = -16777216 | r << 16 | g << 8 | b) {
                r = c[j++] & 255;
                g = c[j++] & 255;
                b = c[j++] & 255;
            }
        }

        return tab;
    }

    /**
     * Walks the block sequence until the trailer (59, 0x3B) or an error. Extensions (33, 0x21)
     * either set up the next frame or are skipped. Each image descriptor (44, 0x2C) is decoded and
     * composited into a new frame.
     */
    private void readContents() {
        boolean done = false;

        while (!done && !this.hasError()) {
            // At end of stream this is -1, which lands in the default branch and stops the loop
            // with status 1.
            int code = this.readByte();
            int i1;
            switch (code) {
                case 0:
                    break;
                case 33:
                    code = this.readByte();
                    int n;
                    switch (code) {
                        // Graphic control extension: a size byte, a packed byte, a delay in
                        // hundredths of a second, the transparent index, then a terminator.
                        case 249:
                            this.readByte();
                            n = this.readByte();
                            // Disposal is held in bits 2 to 4. A value of 0 is treated as 1, so
                            // the frame after one with this extension is drawn over it.
                            this.disposalMethod = (n & 28) >> 2;
                            if (this.disposalMethod == 0) {
                                this.disposalMethod = 1;
                            }
                            this.transparent = (n & 1) != 0;
                            this.frameDelay = this.readShort() * 10;
                            this.transparentIndex = this.readByte();
                            this.readByte();
                            break;
                        case 255:
                            this.readBlock();
                            // Application extension: the first sub-block holds an 11-character
                            // identifier.
                            String app = "";

                            for (i1 = 0; i1 < 11; ++i1) {
                                app = app + (char) this.block[i1];
                            }

                            if (app.equals("NETSCAPE2.0")) {
                                // Consumes the extension's remaining sub-blocks without keeping
                                // the loop count.
                                this.readNetscapeExtension();
                            } else {
                                this.skipBlocks();
                            }
                            break;
                        default:
                            this.skipBlocks();
                    }
                    break;
                case 44:
                    this.frameX = this.readShort();
                    this.frameY = this.readShort();
                    this.frameWidth = this.readShort();
                    this.frameHeight = this.readShort();
                    // A negative size comes from end-of-stream reads, because readShort returns
                    // -1. The product check keeps npix within int range. The break leaves only the
                    // switch, and the status then ends the loop.
                    if (this.frameWidth < 0 || this.frameHeight < 0
                            || (long) this.frameWidth * this.frameHeight > Integer.MAX_VALUE) {
                        this.status = 1;
                        break;
                    }
                    int fs = this.readByte();
                    this.hasLocalColorTable = (fs & 128) != 0;
                    this.interlaced = (fs & 64) != 0;
                    // Packed byte: bit 7 flags a local table, bit 6 interlacing, and the low three
                    // bits the size, where 2 << k gives 2 colours for 0 and 256 for 7.
                    this.localColorTableSize = 2 << (fs & 7);
                    if (this.hasLocalColorTable) {
                        this.localColorTable = this.readColorTable(this.localColorTableSize);
                        this.activeColorTable = this.localColorTable;
                    } else {
                        this.activeColorTable = this.globalColorTable;
                        // With the global table, a background index equal to the transparent index
                        // makes the disposal-2 clear colour 0.
                        if (this.backgroundIndex == this.transparentIndex) {
                            this.backgroundColor = 0;
                        }
                    }

                    if (this.activeColorTable == null) {
                        this.status = 1;
                    }

                    // The transparent entry is set to 0 for this frame so compositing skips those
                    // pixels. It is restored once the frame is stored, because the table is shared
                    // with later frames.
                    boolean clearTransparent = this.transparent && this.activeColorTable != null
                            && this.transparentIndex >= 0
                            && this.transparentIndex < this.activeColorTable.length;
                    int save = 0;
                    if (clearTransparent) {
                        save = this.activeColorTable[this.transparentIndex];
                        this.activeColorTable[this.transparentIndex] = 0;
                    }

                    if (!this.hasError()) {
                        int npix = this.frameWidth * this.frameHeight;
                        // npix counts the pixels of the frame rectangle, not of the whole canvas.
                        if (this.pixelIndices == null || this.pixelIndices.length < npix) {
                            this.pixelIndices = new byte[npix];
                        }

                        if (this.prefix == null) {
                            this.prefix = new short[4096];
                        }

                        if (this.suffix == null) {
                            this.suffix = new byte[4096];
                        }

                        if (this.pixelStack == null) {
                            this.pixelStack = new byte[4097];
                        }

                        // LZW decoding of the frame's image data into pixelIndices
                        int dataSize = this.readByte();
                        // The minimum code size must be at most 11 so the first code width stays
                        // within 12 bits.
                        if (dataSize < 0 || dataSize > 11) {
                            this.status = 1;
                            break;
                        }
                        // Example with dataSize 2: clear is 4, end of information 5, the first
                        // free code 6, and codes start 3 bits wide with mask 7.
                        int clear = 1 << dataSize;
                        int endOfInformation = clear + 1;
                        int available = clear + 2;
                        int oldCode = -1;
                        int codeSize = dataSize + 1;
                        int codeMask = (1 << codeSize) - 1;

                        // Root codes below clear stand for themselves.
                        for (int k = 0; k < clear; ++k) {
                            this.prefix[k] = 0;
                            this.suffix[k] = (byte) k;
                        }

                        // bi is the read position in block, pi the output position, top the stack
                        // depth, first the first byte of the last string, count the bytes left in
                        // block, and datum a bit buffer currently holding bits bits.
                        int bi = 0;
                        int pi = 0;
                        int top = 0;
                        int first = 0;
                        int count = 0;
                        int bits = 0;
                        int datum = 0;
                        int decoded = 0;

                        while (decoded < npix) {
                            // A new code is decoded only when the previous string has been fully
                            // popped from pixelStack.
                            if (top == 0) {
                                if (bits < codeSize) {
                                    if (count == 0) {
                                        count = this.readBlock();
                                        if (count <= 0) {
                                            break;
                                        }

                                        bi = 0;
                                    }

                                    // Codes are packed least-significant bit first, so each new
                                    // byte goes above the bits already buffered.
                                    datum += (this.block[bi] & 255) << bits;
                                    bits += 8;
                                    ++bi;
                                    --count;
                                    continue;
                                }

                                int lzwCode = datum & codeMask;
                                datum >>= codeSize;
                                bits -= codeSize;
                                // A code past the next free slot cannot be valid, and end of
                                // information ends the frame. Either way, the remaining pixels
                                // become 0 below.
                                if (lzwCode > available || lzwCode == endOfInformation) {
                                    break;
                                }

                                if (lzwCode == clear) {
                                    codeSize = dataSize + 1;
                                    codeMask = (1 << codeSize) - 1;
                                    available = clear + 2;
                                    oldCode = -1;
                                    continue;
                                }

                                // The first code after a clear is a root and is output as it is,
                                // with no table entry added.
                                if (oldCode == -1) {
                                    this.pixelStack[top++] = this.suffix[lzwCode];
                                    oldCode = lzwCode;
                                    first = lzwCode;
                                    continue;
                                }

                                int inCode = lzwCode;
                                // A code equal to the next free slot means the string is the
                                // previous string plus its own first byte. That byte is pushed
                                // first, and the previous code is expanded.
                                if (lzwCode == available) {
                                    this.pixelStack[top++] = (byte) first;
                                    lzwCode = oldCode;
                                }

                                // Follows the prefix chain down to a root, pushing each suffix.
                                // The stack reverses them into output order.
                                for (; lzwCode > clear; lzwCode = this.prefix[lzwCode]) {
                                    this.pixelStack[top++] = this.suffix[lzwCode];
                                }

                                first = this.suffix[lzwCode] & 255;
                                // The table is full at 4096 entries, so decoding stops here and
                                // the rest of the frame is zero-filled.
                                if (available >= 4096) {
                                    break;
                                }

                                this.pixelStack[top++] = (byte) first;
                                // The new entry is the previous string plus the first byte of the
                                // current one.
                                this.prefix[available] = (short) oldCode;
                                this.suffix[available] = (byte) first;
                                ++available;
                                // Widens codes when the next free code reaches a power of two:
                                // with codeSize 3, available reaching 8 gives codeSize 4 and mask
                                // 7 + 8 = 15.
                                if ((available & codeMask) == 0 && available < 4096) {
                                    ++codeSize;
                                    codeMask += available;
                                }

                                oldCode = inCode;
                            }

                            // Emits one pixel per iteration from the top of the stack.
                            --top;
                            this.pixelIndices[pi++] = this.pixelStack[top];
                            ++decoded;
                        }

                        // Data that ends early leaves the rest of the frame at index 0.
                        for (int k = pi; k < npix; ++k) {
                            this.pixelIndices[k] = 0;
                        }

                        // Consumes any sub-blocks left after end of information, up to the
                        // terminator.
                        this.skipBlocks();
                        if (!this.hasError()) {
                            ++this.frameCount;
                            // frameCount already counts this frame. The canvas starts as a new
                            // mutable image, which MIDP fills with white, and is read out as ARGB.
                            currentImage = Image.createImage(this.width, this.height);

                            try {
                                this.argb = new int[this.width * this.height];
                                currentImage.getRGB(this.argb, 0, this.width, 0, 0, this.width, this.height);
                            } catch (Exception ignored) {
                            }

                            if (this.lastDisposalMethod > 0) {
                                // Disposal 3 restores the frame before the one being disposed:
                                // decoding the fourth frame gives n2 = 2 and takes getFrame(1).
                                // For the first two frames there is no such frame, so the white
                                // canvas stays.
                                if (this.lastDisposalMethod == 3) {
                                    int n2 = this.frameCount - 2;
                                    if (n2 > 0) {
                                        previousImage = this.getFrame(n2 - 1);
                                    } else {
                                        previousImage = null;
                                    }
                                }

                                // Disposal 1 or 2 starts from the last composited frame.
                                if (previousImage != null) {
                                    try {
                                        this.previousArgb = new int[this.width * this.height];
                                        previousImage.getRGB(this.previousArgb, 0, this.width, 0, 0, this.width, this.height);
                                    } catch (Exception ignored) {
                                    }

                                    System.arraycopy(this.previousArgb, 0, this.argb, 0, this.width * this.height);
                                    // Disposal 2 fills the previous frame's rectangle with its
                                    // background colour, or with 0 when this frame is transparent.
                                    // The fill is clipped to the bottom and right edge of the
                                    // canvas.
                                    if (this.lastDisposalMethod == 2) {
                                        int c = 0;
                                        if (!this.transparent) {
                                            c = this.prevBackgroundColor;
                                        }

                                        for (int row = 0; row < this.prevHeight; ++row) {
                                            int rowY = this.prevY + row;
                                            if (rowY >= this.height) {
                                                break;
                                            }
                                            int rowStart = rowY * this.width;
                                            int start = rowStart + this.prevX;
                                            int end = start + this.prevWidth;
                                            if (end > rowStart + this.width) {
                                                end = rowStart + this.width;
                                            }

                                            for (int k = start; k < end; ++k) {
                                                this.argb[k] = c;
                                            }
                                        }
                                    }
                                }
                            }

                            // ii is the interlace pass, inc its row step and iline the next target
                            // row.
                            int ii = 1;
                            int inc = 8;
                            int iline = 0;

                            // i is the row's position in pixelIndices and line its target row.
                            // Interlaced passes start at rows 0, 4, 2 and 1 with steps 8, 8, 4 and
                            // 2, so a 10-row frame maps to rows 0, 8, 4, 2, 6, 1, 3, 5, 7, 9.
                            for (int i = 0; i < this.frameHeight; ++i) {
                                int line = i;
                                if (this.interlaced) {
                                    if (iline >= this.frameHeight) {
                                        ++ii;
                                        switch (ii) {
                                            case 2:
                                                iline = 4;
                                                break;
                                            case 3:
                                                iline = 2;
                                                inc = 4;
                                                break;
                                            case 4:
                                                iline = 1;
                                                inc = 2;
                                        }
                                    }

                                    line = iline;
                                    iline += inc;
                                }

                                // Rows below the canvas are skipped, and columns are clipped at
                                // its right edge.
                                line += this.frameY;
                                if (line < this.height) {
                                    int lineStart = line * this.width;
                                    int dx = lineStart + this.frameX;
                                    int dlim = dx + this.frameWidth;
                                    if (lineStart + this.width < dlim) {
                                        dlim = lineStart + this.width;
                                    }

                                    int sx = i * this.frameWidth;

                                    while (dx < dlim) {
                                        int index = this.pixelIndices[sx++] & 255;
                                        int c = this.activeColorTable[index];
                                        // An entry of 0 marks the transparent index or an unused
                                        // table slot and leaves the canvas pixel underneath.
                                        if (c != 0) {
                                            this.argb[dx] = c;
                                        }

                                        ++dx;
                                    }
                                }
                            }

                            // processAlpha is false, so stored frames are fully opaque.
                            currentImage = Image.createRGBImage(this.argb, this.width, this.height, false);
                            this.frames.addElement(new GifFrame(currentImage, this.frameDelay));
                            if (clearTransparent) {
                                this.activeColorTable[this.transparentIndex] = save;
                            }

                            // Remembers this frame's disposal method and rectangle for the next
                            // frame and makes this frame the base previousImage.
                            this.lastDisposalMethod = this.disposalMethod;
                            this.prevX = this.frameX;
                            this.prevY = this.frameY;
                            this.prevWidth = this.frameWidth;
                            this.prevHeight = this.frameHeight;
                            previousImage = currentImage;
                            this.prevBackgroundColor = this.backgroundColor;
                            // The local table applies to this image only.
                            this.localColorTable = null;
                            // A graphic control extension covers only the frame after it.
                            this.disposalMethod = 0;
                            this.transparent = false;
                            this.frameDelay = 0;
                            this.transparentIndex = 0;
                        }
                    }
                    break;
                case 59:
                    done = true;
                    break;
                default:
                    this.status = 1;
            }
        }
    }

    /**
     * Reads the six-byte signature and version, checking only the GIF prefix. It then reads the
     * logical screen descriptor: canvas width and height, a packed byte, the background index, and
     * an aspect byte that is skipped.
     */
    private void readHeader() {
        String id = "";

        for (int i = 0; i < 6; ++i) {
            id = id + (char) this.readByte();
        }

        if (!id.startsWith("GIF")) {
            this.status = 1;
        } else {
            this.width = this.readShort();
            this.height = this.readShort();
            if (this.width < 0 || this.height < 0
                    || (long) this.width * this.height > Integer.MAX_VALUE) {
                this.status = 1;
                return;
            }
            int fs = this.readByte();
            this.hasGlobalColorTable = (fs & 128) != 0;
            // Bit 7 flags a global table, and the low three bits give its size as 2 << k.
            this.globalColorTableSize = 2 << (fs & 7);
            this.backgroundIndex = this.readByte();
            this.readByte();
            if (this.hasGlobalColorTable && !this.hasError()) {
                this.globalColorTable = this.readColorTable(this.globalColorTableSize);
                // The background colour is looked up only when the index falls inside the table.
                if (this.globalColorTable != null && this.backgroundIndex >= 0
                        && this.backgroundIndex < this.globalColorTable.length) {
                    this.backgroundColor = this.globalColorTable[this.backgroundIndex];
                }
            }
        }
    }

    private void readNetscapeExtension() {
        do {
            this.readBlock();
        } while (this.blockSize > 0 && !this.hasError());
    }

    /**
     * Little-endian: bytes 0x40 then 0x01 give 64 | 256 = 320. At end of stream both reads give
     * -1, and -1 | -256 is -1.
     */
    private int readShort() {
        return this.readByte() | this.readByte() << 8;
    }

    /**
     * Reads sub-blocks until a zero-size terminator, end of stream (size -1) or an error.
     */
    private void skipBlocks() {
        do {
            this.readBlock();
        } while (this.blockSize > 0 && !this.hasError());
    }
}
