/*
 * Decrypts an encoded server list. decrypt turns base-62 text into ciphertext bytes, reads an RSA
 * public key hidden in the least significant bits of a bundled PNG asset, builds the key from its
 * Base64 X.509 form, and RSA-decrypts the bytes block by block. pixelCol and pixelRow are a read
 * cursor shared by decryptRSAPKey and incrementPixel. decryptRSAPKey resets them, so calls on one
 * instance must not overlap. Failures are logged: decrypt returns an empty string on an exception
 * and null when no key could be built.
 */
package com.garbelix.operations.migrate.utils.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.garbelix.operations.migrate.utils.Base64;
import com.garbelix.operations.migrate.utils.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Locale;

import javax.crypto.Cipher;

public class ServerListDecryptUtil {

    private static final String TAG = "ServerListDecrypt";
    /**
     * Column of the pixel being read. incrementPixel advances it and wraps it to 0 at the bitmap
     * width.
     */
    private int pixelCol;
    /**
     * Row of the pixel being read; it grows by one each time the column wraps.
     */
    private int pixelRow;

    /**
     * Decodes the Base64 text as an X.509 public key spec and builds an RSA key. Any failure is
     * logged and yields null, which decryptByRSA turns into a null result.
     */
    private RSAPublicKey createPublicKey(String publicKey) {
        RSAPublicKey key = null;

        try {

            byte[] pbk = Base64.decode(publicKey);// base64
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            key = (RSAPublicKey) keyFactory.generatePublic(new X509EncodedKeySpec(pbk));

        } catch (Exception e) {
            Log.e(TAG, "", e);
        }

        return key;
    }

    /**
     * Decrypts the data with the given public key.
     */
    private String decryptByRSA(byte[] encryptedString, RSAPublicKey key) throws Exception {

        // A null key ends decryption with null instead of an exception.
        if (key == null) {
            return null;
        }
        Cipher decrypt = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        decrypt.init(Cipher.DECRYPT_MODE, key);
        // The modulus bit length sets the block size: a 2048-bit key gives 256-byte blocks.
        byte[] output = rsaSplitCodec(decrypt, encryptedString, key.getModulus().bitLength());

        return new String(output);
    }

    /**
     * Reads the public key hidden in the lowest bits of the pixel channels of an asset image.
     */
    private String decryptRSAPKey(Context context) {
        // Resetting the cursor lets the same instance read the image again from the top-left
        // pixel.
        pixelCol = 0;
        pixelRow = 0;
        long numberOfBytes = 0;
        try {
            InputStream inputStream = context.getAssets().open("gpc_asset_transparent_bg.png");
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Copied to ARGB_8888 so each pixel is read as 8-bit red, green and blue channels.
            Bitmap pWarBitmap = BitmapFactory.decodeStream(inputStream).copy(Bitmap.Config.ARGB_8888, true);
            // the first 64 bits hold the length of the key data
            for (int i = 0; i < 64; i++) {
                // Channels are read red, blue, green in turn, one bit from each. Only after green
                // does the cursor move to the next pixel, so three header bits share a pixel.
                if (i % 3 == 0) {
                    // red
                    if (Color.red(pWarBitmap.getPixel(this.pixelCol, this.pixelRow)) % 2 == 1) {
                        numberOfBytes |= (long) (1 << (63 - i));
                    }
                } else if (i % 3 == 1) {
                    // blue
                    if (Color.blue(pWarBitmap.getPixel(this.pixelCol, this.pixelRow)) % 2 == 1) {
                        numberOfBytes |= (long) (1 << (63 - i));
                    }
                } else {
                    // green
                    if (Color.green(pWarBitmap.getPixel(this.pixelCol, this.pixelRow)) % 2 == 1) {
                        numberOfBytes |= (long) (1 << (63 - i));
                    }
                    incrementPixel(pWarBitmap.getWidth());
                }
            }

            Log.v(TAG, "numBytes:" + numberOfBytes);

            Log.v(TAG, "got number of bytes from overhead");

            // The 64 header reads end on the red channel of the 22nd pixel, because 21 full pixels
            // hold 63 bits. This call skips the rest of that pixel, so the key data starts at the
            // red channel of the next one.
            incrementPixel(pWarBitmap.getWidth());
            // the channel index keeps counting across bytes
            int j = 0;
            // Each byte takes eight channel reads, most significant bit first. Because j is not
            // reset, byte boundaries drift across pixels: the first byte uses two full pixels plus
            // red and blue of a third, and the second byte begins at that third pixel's green.
            for (int i = 0; i < numberOfBytes; i++) {

                int value = 0;
                for (int n = 7; n >= 0; n--) {
                    if (j % 3 == 0) {
                        // red
                        if (Color.red(pWarBitmap.getPixel(this.pixelCol, this.pixelRow))
                                % 2 == 1) {
                            value += 1 << n;
                        }
                    } else if (j % 3 == 1) {
                        // blue
                        if (Color.blue(pWarBitmap.getPixel(this.pixelCol, this.pixelRow)) % 2 == 1) {
                            value += 1 << n;
                        }
                    } else {
                        // green, the last channel of a pixel
                        if (Color.green(pWarBitmap.getPixel(this.pixelCol, this.pixelRow)) % 2 == 1) {
                            value += 1 << n;
                        }
                        incrementPixel(pWarBitmap.getWidth());
                    }

                    j++;

                }

                // write keeps the low eight bits of value, which is at most 255 here.
                byteArrayOutputStream.write(value);

            }
            // The bytes become text in the platform default charset; createPublicKey then decodes
            // this text as Base64.
            return byteArrayOutputStream.toString();
        } catch (Exception ex) {
            Log.e(TAG, "exception", ex);
            // An empty string is returned on any failure, such as a missing asset or a read past
            // the bitmap edge.
            return "";
        }
    }

    /**
     * Converts the base-62 encoded string into bytes, two characters per byte.
     */
    private byte[] encryptDataToBinary(String encryptdata) {
        // Two characters make one byte, so an odd trailing character is dropped: "abc" gives one
        // byte and an empty string gives an empty array.
        byte[] encryptedBytes = new byte[encryptdata.length() / 2];
        for (int i = 0; i < encryptdata.length() / 2; ++i) {
            encryptedBytes[i] = convertToByte(encryptdata.charAt(i * 2), encryptdata.charAt(i * 2 + 1));
        }
        return encryptedBytes;
    }

    /**
     * Maps 0-9 to 0-9, a-z to 10-35 and A-Z to 36-61; any other character counts as 0.
     */
    private int charToInt(char in) {
        if ((in >= '0' && in <= '9')) {
            return (in - '0');
        } else if ((in >= 'a' && in <= 'z')) {
            return (in - 'a' + 10);
        } else if ((in >= 'A' && in <= 'Z')) {
            return (in - 'A' + 36);
        }
        return 0;
    }

    private byte convertToByte(char first, char second) {
        // The first character is the high digit: "1F" gives 1*62 + 41 = 103. The sum can reach
        // 3843, and the byte cast keeps only its low eight bits.
        return (byte) ((charToInt(first)) * 62 + (charToInt(second)));
    }

    /**
     * Moves the cursor one pixel right, wrapping to the start of the next row at the bitmap width.
     */
    private void incrementPixel(int pWarBitmapwidth) {
        this.pixelCol++;
        if (this.pixelCol == pWarBitmapwidth) {
            this.pixelCol = 0;
            this.pixelRow++;
        }
    }

    private static void printHexString(byte[] b) {
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            new StringBuilder().append(hex.toUpperCase(Locale.US)).append(" ");
        }
    }

    /**
     * Decrypts srcBytes in chunks of keySize/8 bytes, one doFinal per chunk, and concatenates the
     * plaintexts in order.
     */
    private byte[] rsaSplitCodec(Cipher cipher, byte[] srcBytes, int keySize) {
        // encrypted block size = keySize / 8
        int blockSize = keySize / 8;
        // Group data by specified encrypted block size
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            int j = 0;
            byte[] buff;
            // Runs while unread input remains. With a 2048-bit key, a 600-byte input splits into
            // 256, 256 and 88 bytes. Exactly 512 bytes give two 256-byte chunks, because a
            // remainder equal to blockSize takes the else branch.
            while (srcBytes.length > j * blockSize) {

                if (srcBytes.length - j * blockSize > blockSize) {
                    buff = cipher.doFinal(srcBytes, j * blockSize, blockSize);
                } else {
                    buff = cipher.doFinal(srcBytes, j * blockSize, srcBytes.length - j * blockSize);
                }
                out.write(buff, 0, buff.length);
                j++;
            }
        } catch (Exception e) {
            // Any cipher failure becomes an unchecked exception carrying the block size; decrypt
            // catches it, logs it and returns an empty string.
            throw new RuntimeException("\u52A0\u89E3\u5BC6\u9600\u503C\u4E3A[" + blockSize + "]\u7684\u6570\u636E\u65F6\u53D1\u751F\u5F02\u5E38", e);
        }
        byte[] result = out.toByteArray();
        try {
            out.close();
        } catch (IOException e) {
        }
        return result;
    }

    /**
     * The key is read from the image again on every call. The input must be base-62 text in the
     * two-characters-per-byte form read by encryptDataToBinary.
     */
    public String decrypt(Context context, String encryptData) {
        String decryptedResult = "";
        try {
            // Convert the encoded data into binary
            byte[] encryptedBytes1 = encryptDataToBinary(encryptData);

            // Read the public key from the pixel data
            String decryptedPublicKey = decryptRSAPKey(context);

            // Create the public key
            RSAPublicKey publicKey = createPublicKey(decryptedPublicKey);

            // Decryption data
            decryptedResult = decryptByRSA(encryptedBytes1, publicKey);
        } catch (Exception e1) {
            Log.e(TAG, "", e1);
        }

        return decryptedResult;
    }

}
