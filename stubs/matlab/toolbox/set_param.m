function set_param(object, varargin)
% STAND-IN for Simulink's set_param, for the Octave-based MATLAB stand-in (see
% stubs/src/main/java/com/mathworks/jmi/Matlab.java): it knows only the Simulink root (handle 0),
% whose parameters it keeps in a global; any other object is not loaded here, since Simulink's
% load_system is absent, and gives Simulink's error for an unknown object.
  global standin_simulink_root
  if ~isequal(object, 0)
    if isnumeric(object)
      object = num2str(object);
    end
    error('Simulink:Commands:InvSimulinkObjectName', 'Invalid Simulink object name: %s', object);
  end
  for k = 1:2:numel(varargin) - 1
    standin_simulink_root.(varargin{k}) = varargin{k + 1};
  end
end
