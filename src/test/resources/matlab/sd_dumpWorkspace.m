function [sd_result, sd_errorMsg] = sd_dumpWorkspace(model, setup, modelResources)
% Test-only stand-in for the program's sd_dumpWorkspace: saves the variables the setup script makes
% (none for the model workspace) as the struct ws in a .mat file and returns its name.
ws = struct();
if ~modelResources && ~isempty(setup)
  ws = setupVariables(setup);
end
sd_result = [tempname(pwd) '.mat'];
sd_errorMsg = '';
save('-mat', sd_result, 'ws');
end

function ws = setupVariables(setupFile)
run(setupFile);
clear setupFile
names = who;
ws = struct();
for k = 1:numel(names)
  ws.(names{k}) = eval(names{k});
end
end
