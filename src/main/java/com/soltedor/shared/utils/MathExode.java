package com.soltedor.shared.utils;

public class MathExode {

    // Linearly maps val from the range [A, B] to the range [C, D]
    public static float mapValue(float val, float A, float B, float C, float D){

        // Not clamped, so input outside [A, B] extrapolates. Example: 5 from [0, 10] to [100, 200]
        // gives 0.5 * 100 + 100 = 150. A equal to B divides by zero.
        return ( ((val-A)/(B - A)) * (D - C) + C );
    }

}
