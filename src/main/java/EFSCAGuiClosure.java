/**
 * Declares a package-private class with no members beyond the implicit default constructor.
 */
class EFSCAGuiClosure
{
}
