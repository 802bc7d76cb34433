function sd_save_model_dir(dir)
% Test-only stand-in for the program's sd_save_model_dir: the workspace tests need no model folder.
end
