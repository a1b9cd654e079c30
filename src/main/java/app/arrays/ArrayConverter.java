/*
 * Converts between short, int and byte arrays in one, two and three dimensions, and compares short
 * arrays element by element. Narrowing to byte keeps only the low 8 bits of each value. Widening
 * masks with 0xFF, so bytes come back as unsigned values from 0 to 255 and a byte-to-short or
 * byte-to-int round trip gives back the values of the original bytes. The multi-dimensional
 * versions size every row from the first one, and the comparisons build on each other, from 3D
 * down to 1D.
 */
package app.arrays;

public class ArrayConverter {
    /**
     * Each short is cast to byte, keeping its low 8 bits: 200 becomes -56 and 300 becomes 44. An
     * empty array gives an empty array.
     */
    public static byte[] toBytes(short[] shortArray) {
        int b_length = shortArray.length;
        byte b_array[] = new byte[b_length];
        for (int i = 0; i < shortArray.length; i++) {
            b_array[i] = (byte) shortArray[i];
        }
        return b_array;
    }

    public static short[] toShorts(byte[] b_array) {
        int short_length = b_array.length;
        short[] shortArray = new short[short_length];
        for (int i = 0; i < b_array.length; i++) {
            // Masking with 0x00FF reads the byte as unsigned. The byte -56 becomes 200, not -56.
            shortArray[i] = (short) (b_array[i] & 0x00FF);
        }
        return shortArray;
    }

    public static byte[][] toBytes2D(short[][] shortArray) {
        int row = shortArray.length;
        // The width comes from row 0, so every row must be at least that long. An empty outer
        // array throws at index 0, and longer rows are cut to row 0's length.
        int col = shortArray[0].length;
        byte[][] b_array = new byte[row][col];
        for (int i = 0; i < shortArray.length; i++) {
            for (int j = 0; j < shortArray[0].length; j++)
                b_array[i][j] = (byte) shortArray[i][j];
        }
        return b_array;
    }

    public static short[][] toShorts2D(byte[][] b_array) {
        int row = b_array.length;
        // Like toBytes2D, the result is a rectangle shaped from row 0, and an empty outer array
        // throws here.
        int col = b_array[0].length;
        short[][] shortArray = new short[row][col];
        for (int i = 0; i < b_array.length; i++) {
            for (int j = 0; j < b_array[0].length; j++)
                shortArray[i][j] = (short) (b_array[i][j] & 0x00FF);
        }
        return shortArray;
    }

    public static byte[][][] toBytes3D(short[][][] shortArray) {
        int D = shortArray.length;
        // All three sizes come from the element at [0][0], so the input must be a full box, and an
        // empty outer or first row throws.
        int row = shortArray[0].length;
        int col = shortArray[0][0].length;
        byte[][][] b_array = new byte[D][row][col];
        for (int i = 0; i < shortArray.length; i++) {
            for (int j = 0; j < shortArray[0].length; j++) {
                for (int k = 0; k < shortArray[0][0].length; k++)
                    b_array[i][j][k] = (byte) shortArray[i][j][k];
            }
        }
        return b_array;
    }

    public static short[][][] toShorts3D(byte[][][] b_array) {
        int D = b_array.length;
        int row = b_array[0].length;
        int col = b_array[0][0].length;
        short[][][] shortArray = new short[D][row][col];
        for (int i = 0; i < b_array.length; i++) {
            for (int j = 0; j < b_array[0].length; j++) {
                // Each byte is widened unsigned, as in toShorts, so -1 becomes 255.
                for (int k = 0; k < b_array[0][0].length; k++)
                    shortArray[i][j][k] = (short) (b_array[i][j][k] & 0x00FF);
            }
        }
        return shortArray;
    }

    public static int[] toInts(byte[] b_array) {
        int int_length = b_array.length;
        int[] intArray = new int[int_length];
        for (int i = 0; i < b_array.length; i++) {
            // Same unsigned widening as toShorts: every result lies in 0 to 255.
            intArray[i] = (b_array[i] & 0x00FF);
        }
        return intArray;
    }

    public static byte[] intsToBytes(int[] intArray) {
        int b_length = intArray.length;
        byte b_array[] = new byte[b_length];
        for (int i = 0; i < intArray.length; i++) {
            // Only the low 8 bits survive: 256 becomes 0 and 255 becomes -1.
            b_array[i] = (byte) intArray[i];
        }
        return b_array;
    }

    public static boolean sameShorts(short[] x, short[] y) {
        // Arrays of different length are never equal. A null argument throws NullPointerException.
        if (x.length != y.length)
            return false;
        boolean same = true;
        // The loop walks back from the last index and checks every element with no early exit, so
        // the time taken does not depend on where the first difference is.
        for (int i = x.length - 1; i >= 0; i--)
            same &= (x[i] == y[i]);
        return same;
    }

    public static boolean sameShorts2D(short[][] x, short[][] y) {
        if (x.length != y.length)
            return false;
        boolean same = true;
        // Rows are compared with sameShorts, so rows of different lengths make the result false.
        for (int i = x.length - 1; i >= 0; i--)
            same &= sameShorts(x[i], y[i]);
        return same;
    }

    public static boolean sameShorts3D(short[][][] x, short[][][] y) {
        if (x.length != y.length)
            return false;
        boolean same = true;
        // Each 2D slice goes through sameShorts2D, which checks the length at every level.
        for (int i = x.length - 1; i >= 0; i--)
            same &= sameShorts2D(x[i], y[i]);
        return same;
    }
}
