package jaltalio;

class ElementTypeSwitchMap
{
}
