/*
 * Decrypts a configuration string with an RSA public key that is read from the lowest bits of
 * pixels in an image supplied by the subclass through decryptKeyFile. decrypt turns each pair of
 * input characters into one byte. It then rebuilds the key text from the image, parses it as an
 * X.509 RSA key and runs PKCS#1 decryption block by block. pixelCol and pixelRow form a read
 * cursor shared by decryptRSAPKey and incrementPixel, and it is reset at the start of each key
 * read. Failures are printed and end in an empty string or null rather than an exception.
 */
package com.garbelix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Locale;

import javax.crypto.Cipher;

public abstract class MetaConfigDecryptor {

    private static final String TAG = "MetaConfigDecryptor";
    /**
     * Column of the next pixel to read; incrementPixel advances it and wraps it to the next row at
     * the bitmap width.
     */
    private int pixelCol;
    private int pixelRow;

    public MetaConfigDecryptor(Context context) {
    }

    /**
     * Maps a digit to 0-9, a lowercase letter to 10-35 and an uppercase letter to 36-61, giving
     * base-62 digits. Any other character counts as 0.
     */
    private int charToInt(char input) {
        int ascii = (int) input;
        int result = 0;
        if (input >= 48 && input <= 57) {
            result = ascii - 48;
        } else if (input >= 97 && input <= 122) {
            // 59 + 28 = 87, so 'a' (97) becomes 10 and 'z' (122) becomes 35.
            result = ascii - 59 - 28;
        } else if (input >= 65 && input <= 90) {
            result = ascii - 65 + 36;
        }
        return result;
    }

    private RSAPublicKey createPublicKey(String RSAPKEY) {
        RSAPublicKey rsaPublicKey = null;
        try {
            // Decoded with this package's Base64 class; any parsing failure is printed and leaves
            // the key null.
            byte[] publicBytes = Base64.decode(RSAPKEY);
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(publicBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            rsaPublicKey = (RSAPublicKey) keyFactory.generatePublic(x509EncodedKeySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rsaPublicKey;
    }

    private String decryptByRSA(byte[] data, RSAPublicKey publicKey) throws Exception {
        if (publicKey == null) {
            return null;
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // Cipher.DECRYPT_MODE 用于将 Cipher 初始化为解密模式的常量
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        // Splits by the modulus size, so ciphertext longer than one RSA block is decrypted block
        // by block and the plaintext parts are joined.
        data = rsaSplitCodec(cipher, data, publicKey.getModulus().bitLength());
        // Turns the plaintext into a String using the platform default charset.
        return new String(data);
    }

    private String decryptInternal(String encryptData){
        String result = "";
        try {
            // The steps run inside out: the paired-character input becomes bytes, the key text is
            // rebuilt from the image and parsed, then both go to RSA. A null key makes the result
            // null instead of "".
            result = decryptByRSA(encryptDataToBinary(encryptData), createPublicKey(decryptRSAPKey()));
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;    }

    private String decryptRSAPKey(){
        // Resets the cursor so every call reads the key starting from the top-left pixel.
        pixelCol = 0;
        pixelRow = 0;
        try {
            InputStream inputStream = decryptKeyFile();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // If the stream is not a decodable image, decodeStream returns null, copy throws, and
            // the catch below returns "".
            Bitmap bmap = BitmapFactory.decodeStream(inputStream).copy(Bitmap.Config.ARGB_8888,true);
            int currBit = 0;
            int pixelColor;
            long numBytes = 0;
            // The first 64 bits form a length header, read most-significant first. Within each
            // pixel the bits cycle red, blue, green, and the cursor moves only after the green
            // bit, so each pixel carries three bits.
            while (currBit < 64) {
                switch (currBit % 3) {
                    case 0:
                        if ((Color.red(bmap.getPixel(pixelCol, pixelRow)) & 0x01) == 1) {
                            numBytes |= (long) (1 << (63 - currBit));
                        }
                        break;
                    case 1:
                        if ((Color.blue(bmap.getPixel(pixelCol, pixelRow)) & 0x01) == 1) {
                            numBytes |= (long) (1 << (63 - currBit));
                        }
                        break;
                    case 2:
                        if ((Color.green(bmap.getPixel(pixelCol, pixelRow)) & 0x01) == 1) {
                            numBytes |= (long) (1 << (63 - currBit));
                        }
                        incrementPixel(bmap.getWidth());
                        break;
                }
                currBit++;
            }
            Log.v(TAG,"numBytes:"+numBytes);
            /**
             * Next we must incrementPixel the pixel, as the last bit from the last pixel is unused
             */
            Log.v(TAG,"got number of bytes from overhead");
            // The 64 header bits fill 21 pixels plus the red bit of a 22nd (64 = 21 × 3 + 1), so
            // the cursor skips that partly used pixel before the payload starts.
            incrementPixel(bmap.getWidth());
            // Bit counting restarts at 0 so the first payload byte begins with the red bit of the
            // fresh pixel.
            currBit = 0;
            /** Current bit for the currently gathered byte. */
            for (int i = 0; i < numBytes; i++) {// for every byte

                /** Byte that will hold data before output. */
                int currByte = 0;
                // Each byte is filled from bit 7 down. The red, blue, green rotation carries on
                // across byte boundaries instead of restarting per byte.
                for (int j = 7; j >= 0; j--) {// for every bit in the byte
                    switch (currBit % 3) {
                        case 0:
                            pixelColor = bmap.getPixel(pixelCol, pixelRow);
                            if ((Color.red(pixelColor) & 0x01) == 1) {
                                currByte |= (1 << j);
                            }
                            break;
                        case 1:
                            pixelColor = bmap.getPixel(pixelCol, pixelRow);
                            if ((Color.blue(pixelColor) & 0x01) == 1) {
                                currByte |= (1 << j);
                            }
                            break;
                        case 2:
                            pixelColor = bmap.getPixel(pixelCol, pixelRow);
                            if ((Color.green(pixelColor) & 0x01) == 1) {
                                currByte |= (1 << j);
                            }
                            incrementPixel(bmap.getWidth());
                            break;
                    }
                    currBit++;
                }
                /**Finally output the data to the given binary stream*/
                byteArrayOutputStream.write(currByte);
            }
            // The collected bytes become the key text using the platform default charset.
            return byteArrayOutputStream.toString();
        }catch (Exception e){
            Log.e(TAG,"exception",e);
        }
        return "";
    }

    private byte[] encryptDataToBinary(String encryptData) {
        // Each byte comes from two characters, so an odd trailing character is ignored; e.g. "0a1"
        // gives one byte.
        byte[] result = new byte[encryptData.length() / 2];
        for (int i = 0; i < encryptData.length() / 2; i++) {
            result[i] = convertToByte(encryptData.charAt(i * 2),encryptData.charAt(i * 2 + 1));
        }
        return result;
    }

    /**
     * Walks row by row: after the last column, the cursor returns to column 0 of the next row.
     */
    private void incrementPixel(int width){
        pixelCol ++;
        if(pixelCol == width){
            pixelCol = 0;
            pixelRow ++;
        }
    }

    private static void printHexString(byte[] b) {
        for (int i = 0; i < b.length; i++) {
            //确保数据是0-255，防止负数
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            new StringBuilder().append(hex.toUpperCase(Locale.US)).append(" ");
        }
    }

    /**
     * 按密钥长度分段加解密
     */
    private byte[] rsaSplitCodec(Cipher cipher, byte[] datas, int keySize) {

        // For a 2048-bit key this gives 256-byte chunks, the size of one RSA ciphertext block.
        int maxBlockSize = keySize / 8;

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offset = 0;
        int blockCount = 0;
        try {
            while (datas.length > offset) {
                byte[] cache;
                if (datas.length - offset > maxBlockSize) {
                    cache = cipher.doFinal(datas, offset, maxBlockSize);
                } else {
                    cache = cipher.doFinal(datas, offset, datas.length - offset);
                }
                out.write(cache, 0, cache.length);
                blockCount++;
                // The offset is recomputed from the block count, so each chunk starts at a
                // multiple of maxBlockSize.
                offset = blockCount * maxBlockSize;
            }
        } catch (Exception e) {
            // Failures are rethrown unchecked with the block size in the message; decryptInternal
            // catches them.
            throw new RuntimeException("加解密阀值为[" + maxBlockSize + "]的数据时发生异常", e);
        }

        byte[] resultDatas = out.toByteArray();
        try {
            out.close();
        } catch (IOException e) {
        }

        return resultDatas;
    }

    private byte convertToByte(char character1, char character2) {
        // Combines two base-62 digits as high × 62 + low, then casts to a byte; e.g. "1A" gives 1
        // × 62 + 36 = 98.
        return (byte) (charToInt(character1) * 62 + charToInt(character2));
    }

    public String decrypt(String metaConfig){
        return decryptInternal(metaConfig);
    }

    /**
     * Subclasses return the image stream that holds the embedded key; it is requested once per
     * decrypt call.
     */
    public abstract InputStream decryptKeyFile();
}
