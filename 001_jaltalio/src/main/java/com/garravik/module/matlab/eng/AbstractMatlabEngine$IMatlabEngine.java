package com.garravik.module.matlab.eng;

/**
 * Marker interface for the MATLAB engine implementations; it declares no methods.
 */
public interface AbstractMatlabEngine$IMatlabEngine {
}
