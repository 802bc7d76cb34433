function v = ver(product)
% STAND-IN: names the products and release that the Octave-based MATLAB stand-in plays (see
% stubs/src/main/java/com/mathworks/jmi/Matlab.java). ver(name) gives one entry, ver() all.
  v = struct('Name', {'MATLAB', 'Simulink'}, 'Version', {'9.3', '9.0'}, ...
             'Release', {'(R2017b)', '(R2017b)'}, 'Date', {'24-Jul-2017', '24-Jul-2017'});
  if nargin > 0
    v = v(strcmpi(product, {v.Name}));
  end
  if nargout == 0
    for k = 1:numel(v)
      printf('%s                                                  Version %s        %s\n', v(k).Name, v(k).Version, v(k).Release);
    end
    clear v
  end
end
