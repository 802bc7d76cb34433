function [sd_errorMsg, sd_warnMsg] = sd_matDiff(resultFile, baseFile, targetFile, contribFile, resolve, key)
% Test-only stand-in for the program's sd_matDiff, two-way only: writes the variables that differ
% between the target and contributor .mat files as DiffRecord reads them.
t = load(targetFile);
t = t.ws;
c = load(contribFile);
c = c.ws;
names = union(fieldnames(t), fieldnames(c));
f = fopen(resultFile, 'w');
fprintf(f, '<WorkspaceDiff>\n');
for k = 1:numel(names)
  n = names{k};
  if isfield(t, n) && isfield(c, n) && isequal(t.(n), c.(n))
    continue;
  end
  status = 'c';
  if ~isfield(t, n)
    status = 'a';
  elseif ~isfield(c, n)
    status = 'd';
  end
  fprintf(f, '<Diff name="%s" tcStatus="%s">', n, status);
  if isfield(t, n)
    fprintf(f, '<Target><Scalar class="%s">%s</Scalar></Target>', class(t.(n)), mat2str(t.(n)));
  end
  if isfield(c, n)
    fprintf(f, '<Contrib><Scalar class="%s">%s</Scalar></Contrib>', class(c.(n)), mat2str(c.(n)));
  end
  fprintf(f, '</Diff>\n');
end
fprintf(f, '</WorkspaceDiff>\n');
fclose(f);
sd_errorMsg = '';
sd_warnMsg = '';
end
