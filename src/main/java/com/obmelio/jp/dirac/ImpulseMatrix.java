/*
 * Matrix of impulses stored row-major in one flat array. elementAt checks bounds and reads
 * row*numColumns+col; in a 2x3 matrix, element (1,2) is index 5.
 */
package com.obmelio.jp.dirac;

public class ImpulseMatrix {
    public Impulse[] elements;
    public int numRows, numColumns;

    public ImpulseMatrix() {
    }

    public ImpulseMatrix(int rows, int columns) {
        numRows = rows;
        numColumns = columns;
        elements = new Impulse[numRows * numColumns];
    }

    @Override
    public ImpulseMatrix clone() {
        // Deep copy; every element must be non-null, because each one is cloned.
        ImpulseMatrix other = new ImpulseMatrix(numRows, numColumns);
        int ndx = 0;
        for (int i = 0; i < numRows; i++) {
            for (int j = 0; j < numColumns; j++) {
                other.elements[ndx] = elements[ndx].clone();
                ndx++;
            }
        }
        return other;
    }

    public Impulse elementAt(int row, int col) {
        if (row < 0 || row >= numRows || col < 0 || col >= numColumns)
            throw new IndexOutOfBoundsException();
        return elements[row*numColumns+col];
    }
}
