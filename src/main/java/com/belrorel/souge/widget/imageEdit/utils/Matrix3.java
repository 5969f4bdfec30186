/*
 * Holds a 3x3 float matrix in row-major order and supports copying, in-place multiplication and an
 * inverse. The inverse reads only the diagonal scale and the translation entries. getValues and
 * copy return new arrays, so changing a returned array does not affect the stored data.
 */
package com.belrorel.souge.widget.imageEdit.utils;

public class Matrix3 {

    /**
     * Row-major layout: the entry at row r, column c is data[r * 3 + c], so the translations are
     * at indexes 2 and 5.
     */
    private float[] data = new float[9];

    //初始化
    public Matrix3() {

    }

    public Matrix3(float[] values) {
        this();
        this.setValues(values);
    }

    /**
     * Copies values.length entries into the stored array. A shorter input leaves the remaining
     * entries unchanged.
     */
    public void setValues(float[] values) {
        int lenght = values.length;
        for (int i = 0; i < lenght; i++) {
            this.data[i] = values[i];
        }
    }

    public float[] getValues() {
        float[] values = new float[9];
        System.arraycopy(data,0,values,0,9);
        return values;
    }


    //拷贝
    public Matrix3 copy(){
        return new Matrix3(this.getValues());
    }



    /**
     * this(当前matrix)乘 m（新增加的matrix），有序. this在前m在后
     * @param matrix
     */
    public void  multiply(Matrix3 matrix){
        // Both operands are copied first because data is overwritten while the products are still
        // being read, which also keeps m.multiply(m) correct. Example: scale 2 times translate 5
        // gives data[2] = 2 * 5 = 10.
        float[] floats = this.copy().getValues();
        float[] floats2 = matrix.copy().getValues();
        //第一行
        this.data[0] =floats[0] * floats2[0]+ floats[1] * floats2[3]+floats[2] * floats2[6];
        this.data[1] =floats[0] * floats2[1]+ floats[1] * floats2[4]+floats[2] * floats2[7];
        this.data[2] =floats[0] * floats2[2]+ floats[1] * floats2[5]+floats[2] * floats2[8];
        //第二行
        this.data[3] =floats[3] * floats2[0]+ floats[4] * floats2[3]+floats[5] * floats2[6];
        this.data[4] =floats[3] * floats2[1]+ floats[4] * floats2[4]+floats[5] * floats2[7];
        this.data[5] =floats[3] * floats2[2]+ floats[4] * floats2[5]+floats[5] * floats2[8];
        //第三行
        this.data[6] =floats[6] * floats2[0]+ floats[7] * floats2[3]+floats[8] * floats2[6];
        this.data[7] =floats[6] * floats2[1]+ floats[7] * floats2[4]+floats[8] * floats2[7];
        this.data[8] =floats[6] * floats2[2]+ floats[7] * floats2[5]+floats[8] * floats2[8];
    }



    // 矩阵逆运算求解
    /**
     * 1或 0
     * 0或 1
     * a和d互为倒数关系   1/a  ,1/d
     * <p>
     * tx和ty为表示的负数，
     * 求解逆矩阵可以为 -tx/a   -ty/d
     *
     * @return 返回的新的matrix
     */
    public Matrix3 inverseMatrix() {
        // Treats the matrix as x' = a*x + tx and returns x = x'/a - tx/a. Example: a = 2 and tx =
        // 10 give 0.5 and -5; the off-diagonal entries are written as 0.
        float[] floats = this.copy().getValues();
        float a = floats[0];
        float d = floats[4];
        //第一行
        floats[0] = 1/a;
        floats[1] = 0;
        floats[2] = -1*(data[2]/a);
        //第二行
        floats[3] = 0;
        floats[4] = 1/d;
        floats[5] = -1*(data[5]/d);
        //第三行
        floats[6] = 0;
        floats[7] = 0;
        floats[8] = 1;
        Matrix3 matrix3 = new Matrix3(floats);
        return matrix3;
    }


    public void println() {
        System.out.println("data--->" + this.data[0] + "  " + this.data[1] + "  " + this.data[2]);
        System.out.println("              " + this.data[3] + "  " + this.data[4] + "  " + this.data[5]);
        System.out.println("              " + this.data[6] + "  " + this.data[7] + "  " + this.data[8]);
    }
}
