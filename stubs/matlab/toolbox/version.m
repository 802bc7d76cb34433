function v = version()
% STAND-IN: names the MATLAB release that the Octave-based MATLAB stand-in plays (see
% stubs/src/main/java/com/mathworks/jmi/Matlab.java).
  v = '9.3.0.713579 (R2017b)';
end
