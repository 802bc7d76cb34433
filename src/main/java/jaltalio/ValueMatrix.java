/*
 * Holds an N-dimensional MATLAB matrix read from an XML element, keeping its elements in one flat
 * row-major array indexed through computeIndex. getChild and storeElement take 1-based subscripts
 * and shift them to the 0-based ones used by elementAt and flatIndex. mergeFrom walks the overlap
 * of two matrices with the same dimension count, and elementAt returns one element or a new matrix
 * over the trailing dimensions.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.Arrays;
import java.util.Scanner;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ValueMatrix extends MatlabValue
{
	private static final String matrixLabel =
	    LocalizedMessages.getMessage(MessageKey.workspacediff_matrix_string);
	
	private final int[] dims;
	private final MatlabValue[] elements;
	
	public ValueMatrix(Element m)
	{
		super(m.getAttribute("class"));
		// Example: dim 2 with size "2 3" gives dims {2,3} and room for 6 elements; cells with no
		// Element child stay null.
		int dim = Integer.parseInt(m.getAttribute("dim"));
		this.dims = new int[dim];
		Scanner sizes = new Scanner(m.getAttribute("size"));
		int size = 1;
		for (int id = 0; id < dims.length; ++id) {
			dims[id] = sizes.nextInt();
			size *= dims[id];
		}
		sizes.close();
		elements = new MatlabValue[size];
		NodeList nl = m.getChildNodes();
		for (int ni = 0; ni < nl.getLength(); ++ni) {
			Node n = nl.item(ni);
			// Only children named Element, in any case, fill cells; each loc lists one 1-based
			// subscript per dimension, and a repeated loc overwrites the earlier cell.
			if (!"Element".equalsIgnoreCase(n.getNodeName()))
				continue;
			Element em = (Element) n;
			int[] loc = new int[dim];
			Scanner locS = new Scanner(em.getAttribute("loc"));
			for (int li = 0; li < loc.length; ++li) {
				// Subscripts in MATLAB are 1-indexed
				loc[li] = locS.nextInt() - 1;
			}
			locS.close();
			elements[flatIndex(loc)] = MatlabValueFactory.fromElement(em);
		}
	}
	
	private ValueMatrix(int[] dims, MatlabValue[] elems, String className)
	{
		super(className);
		this.dims = dims;
		this.elements = elems;
	}
	
	private int flatIndex(int... index)
	{
		return computeIndex(dims, index);
	}
	
	/**
	 * Row-major flattening where the last subscript varies fastest: dims {2,3} and index {1,2}
	 * give 1*3+2 = 5; callers must keep each subscript within its extent.
	 */
	private static int computeIndex(int[] dims, int... index)
	{
		int flatIndex = index[0];
		for (int d = 1; d < dims.length; ++d) {
			flatIndex *= dims[d];
			flatIndex += index[d];
		}
		return flatIndex;
	}
	
	@Override
	public String valueText()
	{
		StringBuilder text = new StringBuilder();
		text.append(dims[0]);
		for (int ii = 1; ii < dims.length; ++ii) {
			text.append("x");
			text.append(dims[ii]);
		}
		text.append(" ");
		text.append(matrixLabel);
		return text.toString();
	}
	
	@Override
	protected void mergeFrom(MatlabValue p)
	{
		if (!ValueMatrix.class.isAssignableFrom(p.getClass()))
			return;
		ValueMatrix other = (ValueMatrix) p;
		// Values that are not matrices, or that have another dimension count, leave this matrix
		// unchanged.
		if (getDimCount() != other.getDimCount())
			return;
		// Different sized matrices are handled by their common bounds.
		int[] maxDims = new int[getDimCount()];
		// Example: a 2x3 merged with a 3x2 walks only the 2x2 overlap; any zero extent returns
		// before touching cells.
		for (int i = 0; i < maxDims.length; ++i) {
			maxDims[i] = Math.min(dims[i], other.dims[i]);
			if (maxDims[i] <= 0)
				return;
		}
		// A zero bound in any dimension leaves nothing to merge.
		if (maxDims[0] <= 0)
			return;
		// Iterate in row major order, updating each child in turn.
		int[] index = new int[maxDims.length];
		for (int i = 0; i < index.length; ++i)
			index[i] = 1;
		// Keep iterating until we hit the end of the last dimension.
		for (boolean end = false; !end;) {
			// Move indices in other to this.
			MatlabValue thisChild = getChild(index);
			MatlabValue otherChild = other.getChild(index);
			// An empty cell takes the other element directly; an existing one merges it through
			// assign.
			if (thisChild == null)
				storeElement(otherChild, index);
			else
				thisChild.assign(otherChild);
			// The last subscript advances and each overflow resets to 1 and carries left, so a 2x2
			// overlap visits (1,1), (1,2), (2,1), (2,2), then ends.
			++index[index.length - 1];
			for (int i = index.length - 1; i >= 0; --i)
				if (index[i] > maxDims[i]) {
					index[i] = 1;
					if (i > 0)
						++index[i - 1];
					else
						end = true;
				}
		}
	}
	
	@Override
	public void pruneDeleted()
	{
		// Matrix elements are all kept.
	}
	
	public int[] getDimensions()
	{
		return dims;
	}
	
	public int getDimCount()
	{
		return dims.length;
	}
	
	/**
	 * Takes 0-based subscripts; any at or past its extent gives missingValue. Example: with dims
	 * {2,3}, elementAt(1) copies cells 3 to 5 into a new matrix with dims {3}.
	 */
	public MatlabValue elementAt(int... index)
	{
		// Excess indices are ignored
		int dim = dims.length;
		if (index.length > dim)
			index = Arrays.copyOf(index, dim);
		// Make sure the indices are valid
		for (int i = 0; i < index.length; ++i)
			if (index[i] >= dims[i])
				return MatlabValue.missingValue;
		// Single scalar
		if (index.length == dim)
			return elements[flatIndex(index)];
		// Row or plane
		int remDims = dim - index.length;
		int[] subIndex = new int[dim];
		for (int i = 0; i < index.length; ++i)
			subIndex[i] = index[i];
		int locIndex = flatIndex(subIndex);
		int locSize = 1;
		int[] locDims = new int[remDims];
		for (int i = dim; i > index.length; --i) {
			locSize *= dims[i - 1];
			locDims[i - 1 - index.length] = dims[i - 1];
		}
		MatlabValue[] locElems = new MatlabValue[locSize];
		// The fixed subscripts are leading ones, so the submatrix is a contiguous run of the
		// row-major array; element references are shared with this matrix.
		for (int i = 0; i < locElems.length; ++i)
			locElems[i] = elements[locIndex + i];
		return new ValueMatrix(locDims, locElems, className);
	}
	
	@Override
	public MatlabValue getChild(Object index)
	{
		MatlabValue result = MatlabValue.missingValue;
		// Only int[] indices are understood; anything else gives missingValue.
		if (index instanceof int[]) {
			int[] literalIndex = (int[]) index;
			// Correct to 0-indexing
			int[] zeroIndex = new int[literalIndex.length];
			for (int i = 0; i < literalIndex.length; ++i)
				zeroIndex[i] = literalIndex[i] - 1;
			result = elementAt(zeroIndex);
		}
		return result;
	}
	
	private void storeElement(MatlabValue value, int[] index)
	{
		// Like getChild, this takes 1-based indices
		int[] zeroIndex = new int[index.length];
		for (int i = 0; i < index.length; ++i)
			zeroIndex[i] = index[i] - 1;
		elements[flatIndex(zeroIndex)] = value;
	}
	
	@Override
	public int hashCode()
	{
		return Arrays.deepHashCode(elements);
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof ValueMatrix))
			return false;
		ValueMatrix other = (ValueMatrix) obj;
		if (!Arrays.equals(dims, other.dims))
			return false;
		if (!Arrays.deepEquals(elements, other.elements))
			return false;
		return true;
	}
	
	@Override
	public String childPath(Object child)
	{
		// Example: {2,3} gives "[2][3]"; a non-int[] child gives an empty string.
		StringBuilder path = new StringBuilder();
		if (child instanceof int[]) {
			int[] literalIndex = (int[]) child;
			for (int d : literalIndex) {
				path.append('[');
				path.append(d);
				path.append(']');
			}
		}
		return path.toString();
	}
}
